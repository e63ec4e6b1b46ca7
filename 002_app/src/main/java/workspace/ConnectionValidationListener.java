/*
 * Re-checks the panel on every valid or invalid report from its validators, and enables testButton
 * only while isInputValid returns true.
 */
package workspace;

import ui2.ValidationListener;

final class ConnectionValidationListener implements ValidationListener {

  ConnectionValidationListener(final ConnectionInfoPanel cip) {
    this.panel = cip;
  }

  @Override
  public final void onValid() {
    refreshTestButton();
  }

  @Override
  public final void onInvalid() {
    refreshTestButton();
  }

  private void refreshTestButton() {
    panel.testButton.setEnabled(panel.isInputValid());
  }

  private ConnectionInfoPanel panel;
}
