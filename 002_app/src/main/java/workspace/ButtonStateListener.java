/*
 * Enables the owning dialog's OK button when validation reports valid input, and disables it when
 * input is invalid.
 */
package workspace;

import ui2.ValidationListener;

final class ButtonStateListener implements ValidationListener {
	private AdvancedSettingsDialog dialog;

	ButtonStateListener(AdvancedSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onInvalid() {
		dialog._okButton.setEnabled(false);
	}

	@Override
	public final void onValid() {
		dialog._okButton.setEnabled(true);
	}
}
