/*
 * On focus loss of the start-date editor, commits the typed text into the picker, stores the
 * normalized start date in DataSettings and notifies the update listener.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class StartDateFocusListener extends FocusAdapter
{
  private StrategyAnalysisPanel3 panel;

  StartDateFocusListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void focusLost(FocusEvent event)
  {
    if (panel.updating)
      return;
    // If committing or reading the date throws, the exception is swallowed and nothing is stored
    // or notified.
    try
    {
      panel.startDatePicker.commitEdit();
      panel.dataSettings.setStartDate(CommonUtils.normalizeDate(panel.startDatePicker.getDate().getTime()));
      if (panel.updateListener != null)
        panel.updateListener.updated();
    }
    catch (Exception e)
    {
    }
  }
}
