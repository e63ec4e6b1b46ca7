/*
 * Keeps the OK button in step with the field validators: an invalid field disables it, and a valid
 * one re-checks the whole form.
 */
package app.ui;

import ui2.ValidationListener;

final class ProxyValidationListener implements ValidationListener {

	private ProxySettingsDialog dialog;

	ProxyValidationListener(ProxySettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
  public final void onInvalid() {
		dialog.okButton.setEnabled(false);
  }

	@Override
  public final void onValid() {
		dialog.okButton.setEnabled(dialog.isInputValid());
  }
}
