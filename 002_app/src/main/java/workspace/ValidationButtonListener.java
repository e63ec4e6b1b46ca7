/*
 * Enables or disables the given button as a validator reports its input valid or invalid;
 * SolnofenDemoOfferDialog uses it for its register button.
 */
package workspace;

import javax.swing.JButton;

import ui2.ValidationListener;

final class ValidationButtonListener implements ValidationListener {
  private JButton button;

  ValidationButtonListener(SolnofenDemoOfferDialog o, JButton b) {
    button = b;
  }

  @Override
  public final void onInvalid() {
    button.setEnabled(false);
  }

  @Override
  public final void onValid() {
    button.setEnabled(true);
  }
}
