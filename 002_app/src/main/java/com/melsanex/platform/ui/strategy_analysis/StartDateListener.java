/*
 * Stores the normalized date chosen in the start-date picker in DataSettings and notifies the
 * update listener; unlike the end-date handler, it does not compare against the other date.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartDateListener implements ActionListener
{
  private StrategyAnalysisPanel3 panel;

  StartDateListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (panel.updating)
      return;
    panel.dataSettings.setStartDate(CommonUtils.normalizeDate(panel.startDatePicker.getDate().getTime()));
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
