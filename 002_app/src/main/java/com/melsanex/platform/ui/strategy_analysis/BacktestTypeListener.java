/*
 * When a type is selected in the strategy panel's combo, stores it on the analysis, asks the
 * dialog to refresh its panels, then notifies the panel's listener if it has one.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.common.Enums.BackTestType;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BacktestTypeListener implements ItemListener
{
  private StrategySelectionPanel panel;

  BacktestTypeListener(StrategySelectionPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent e)
  {
    // A selection change fires DESELECTED for the old item and SELECTED for the new one; ignoring
    // the first makes each change run once.
    if (e.getStateChange() == ItemEvent.DESELECTED) return;
    panel.analysis.setType((BackTestType)panel.typeCombo.getSelectedItem());
    panel.dialog.refreshPanels();

    if (panel.listener != null)
      panel.listener.updated();
  }
}
