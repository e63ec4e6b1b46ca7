/*
 * Applies a user's source-data choice: stores it in DataSettings, moves the date pickers to a
 * recent window when TICK is chosen, recomputes whether tick generation can be toggled, and
 * notifies the update listener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.service.ServiceHome;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

final class SourceDataListener implements ItemListener
{
  private StrategyAnalysisPanel3 panel;

  SourceDataListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(ItemEvent event)
  {
    if (panel.updating)
      return;
    // Only the SELECTED half of a selection change is handled, so each change is stored once.
    if (event.getStateChange() == ItemEvent.DESELECTED)
      return;
    panel.dataSettings.setSourceData((ReplayData)panel.sourceDataCombo.getSelectedItem());
    if (panel.sourceDataCombo.getSelectedItem() == ReplayData.TICK)
    {
      panel.startDatePicker.setDate(new Date(ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY * 5));
      panel.endDatePicker.setDate(new Date(ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY));
    }
    // A TICK source disables the generate-ticks checkbox.
    panel.updateGenerateTicksEnabled();
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
