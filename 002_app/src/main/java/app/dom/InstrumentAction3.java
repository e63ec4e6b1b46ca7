/*
 * Holds the panel it was built with and passes it to the static OrderPanel.sellMarket on every
 * click.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sells the panel's quantity at market. */
final class InstrumentAction3 implements ActionListener {
  private final OrderPanel panel;

  InstrumentAction3(OrderPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    OrderPanel.sellMarket(panel);
  }
}
