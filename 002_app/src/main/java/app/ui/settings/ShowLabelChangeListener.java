/*
 * Reapplies the dialog's enable rules when the watched checkbox changes; for Show label, this
 * toggles the background, text and font controls.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
final class ShowLabelChangeListener implements ChangeListener {
	private IndicatorPropertiesDialog dialog;
	
	ShowLabelChangeListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent evt) {
		dialog.updateEnabledStates();
	}
}
