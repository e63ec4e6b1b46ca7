/*
 * Passes the action straight to the panel's cancelAll; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancels the working orders of the chain. */
final class CancelAllListener implements ActionListener {
  private final OptionChainPanel2 panel;

  CancelAllListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.cancelAll();
  }
}
