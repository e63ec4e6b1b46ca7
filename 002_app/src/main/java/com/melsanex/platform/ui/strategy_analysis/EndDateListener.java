/*
 * Handles an end date chosen in its picker: keeps it after the start date, stores the normalized
 * value in DataSettings and notifies the update listener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

final class EndDateListener implements ActionListener
{
  private StrategyAnalysisPanel3 panel;

  EndDateListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (panel.updating)
      return;
    // An end not after the start becomes start plus one day: start day 10 with end day 8 gives end
    // day 11.
    if (panel.endDatePicker.getDate().getTime() <= panel.startDatePicker.getDate().getTime())
      panel.endDatePicker.setDate(new Date(CommonUtils.normalizeDate(panel.startDatePicker.getDate().getTime() + CommonUtils.MILLIS_PER_DAY)));
    panel.dataSettings.setEndDate(CommonUtils.normalizeDate(panel.endDatePicker.getDate().getTime()));
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
