/*
 * Passes the action straight to the panel's flatten; it keeps no state apart from the panel
 * reference.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Closes the positions of the chain. */
final class FlattenListener implements ActionListener {
  private final OptionChainPanel2 panel;

  FlattenListener(OptionChainPanel2 panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.flatten();
  }
}
