/*
 * Passes the action straight to the panel's buyCall; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Buys the selected call at market. */
final class BuyCallListener implements ActionListener {
  private final OptionChainPanel2 panel;

  BuyCallListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.buyCall();
  }
}
