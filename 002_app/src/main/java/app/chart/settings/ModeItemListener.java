/*
 * On a display-mode change, marks the panel changed and re-enables or disables its check boxes to
 * suit the new mode.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ModeItemListener implements ItemListener {
  private TradeHistoryPanel panel;

  ModeItemListener(TradeHistoryPanel panel) { this.panel = panel; }

  @Override
  public final void itemStateChanged(ItemEvent e) {
    panel.notifyChanged();
    panel.updateEnabled();
  }
}
