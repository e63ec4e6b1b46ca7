/*
 * Passes the action straight to the panel's buyPut; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Buys the selected put at market. */
final class BuyPutListener implements ActionListener {
  private final OptionChainPanel2 panel;

  BuyPutListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.buyPut();
  }
}
