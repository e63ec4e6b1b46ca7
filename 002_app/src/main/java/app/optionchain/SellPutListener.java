/*
 * Passes the action straight to the panel's sellPut; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sells the selected put at market. */
final class SellPutListener implements ActionListener {
  private final OptionChainPanel2 panel;

  SellPutListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.sellPut();
  }
}
