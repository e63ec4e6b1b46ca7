/*
 * Re-runs the dialog's enable rules whenever the watched checkbox changes, so the font picker
 * turns off while the default-font box is checked.
 */
package app.ui.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
final class DefaultFontChangeListener implements ChangeListener {
	private IndicatorPropertiesDialog dialog;
	
	DefaultFontChangeListener(IndicatorPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(ChangeEvent evt) {
		dialog.updateEnabledStates();
	}
}
