/*
 * Writes the bar-data combo's selection into the panel's DataSettings and notifies the update
 * listener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class BarDataListener implements ItemListener
{
  private StrategyAnalysisPanel3 panel;

  BarDataListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    if (panel.updating)
      return;
    // A selection change also fires DESELECTED for the old item; skipping it writes the setting
    // once per change.
    if (event.getStateChange() == ItemEvent.DESELECTED)
      return;
    panel.dataSettings.setBarData((BarData)panel.barDataCombo.getSelectedItem());
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
