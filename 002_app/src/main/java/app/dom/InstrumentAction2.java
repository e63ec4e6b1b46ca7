/*
 * Holds the panel it was built with and passes it to the static OrderPanel.buyMarket on every
 * click.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Buys the panel's quantity at market. */
final class InstrumentAction2 implements ActionListener {
  private final OrderPanel panel;

  InstrumentAction2(OrderPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    OrderPanel.buyMarket(panel);
  }
}
