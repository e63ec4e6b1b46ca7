/*
 * Change events on the price check box mark the trade-history panel changed via notifyChanged.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class PriceListener implements ChangeListener {
  private TradeHistoryPanel panel;

  PriceListener(TradeHistoryPanel panel) { this.panel = panel; }

  @Override
  public final void stateChanged(ChangeEvent e) { panel.notifyChanged(); }
}
