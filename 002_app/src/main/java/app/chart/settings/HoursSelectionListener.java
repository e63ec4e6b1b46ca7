/*
 * Every selection change in the trading-hours table re-runs updateEnabledState, so the edit and
 * delete buttons follow the selection.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class HoursSelectionListener implements ListSelectionListener {
  private TradingHoursPanel panel;

  HoursSelectionListener(TradingHoursPanel panel) { this.panel = panel; }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    panel.updateEnabledState();
  }
}
