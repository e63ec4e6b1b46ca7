/*
 * Reapplies the dialog's enable rules when the watched checkbox changes; for Show line, this
 * toggles the line width, dash and color pickers.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
final class ShowLineChangeListener implements ChangeListener {
	private IndicatorPropertiesDialog dialog;
	
	ShowLineChangeListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent evt) {
		dialog.updateEnabledStates();
	}
}
