/*
 * Refreshes which dialog controls are usable when the watched checkbox changes; every picker and
 * checkbox other than Enabled itself depends on it.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
final class EnabledChangeListener implements ChangeListener {
	private IndicatorPropertiesDialog dialog;
	
	EnabledChangeListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent evt) {
		dialog.updateEnabledStates();
	}
}
