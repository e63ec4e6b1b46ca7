/*
 * Rebuilds the panel's period table when the period combo selects an item; the deselect half of
 * each swap is skipped to avoid a double refresh.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class PeriodChangeListener implements ItemListener
{
  private StrategyAnalysisPanel2 panel;
  PeriodChangeListener(StrategyAnalysisPanel2 panel)
  {
    this.panel = panel;
  }

  public final void itemStateChanged(ItemEvent e)
  {
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    panel.refreshPeriodTable();
  }
}
