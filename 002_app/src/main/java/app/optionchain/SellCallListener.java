/*
 * Passes the action straight to the panel's sellCall; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sells the selected call at market. */
final class SellCallListener implements ActionListener {
  private final OptionChainPanel2 panel;

  SellCallListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.sellCall();
  }
}
