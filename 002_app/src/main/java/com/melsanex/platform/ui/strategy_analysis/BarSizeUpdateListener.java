/*
 * Applies a bar size picked in the panel's chooser: stores it, rebuilds the source-data options,
 * and for a non-linear size forces tick generation on with MINUTE source data. A TICK source then
 * moves the date pickers to a window from five days back to one day back. The updating flag is
 * held throughout, so the guarded listeners ignore these control changes.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.databean.UpdateListener;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.ServiceHome;

import java.util.Date;

final class BarSizeUpdateListener implements UpdateListener
{
  private StrategyAnalysisPanel3 panel;

  BarSizeUpdateListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void updated()
  {
    if (panel.updating)
      return;
    panel.updating = true;
    try
    {
      BarSize bs = panel.barSizeChooser.getBarSize();
      panel.dataSettings.setBarSize(bs);
      panel.refreshSourceDataOptions();
      if (!bs.isLinear())
      {
        panel.dataSettings.setGenerateTicks(true);
        panel.generateTicksCheck.setSelected(true);
        // Stored directly, since SourceDataListener skips the combo event fired below while
        // updating is true.
        panel.dataSettings.setSourceData(ReplayData.MINUTE);
        panel.sourceDataCombo.setSelectedItem(ReplayData.MINUTE);
      }
      if (panel.sourceDataCombo.getSelectedItem() == ReplayData.TICK)
      {
        panel.startDatePicker.setDate(new Date(ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY * 5));
        panel.endDatePicker.setDate(new Date(ServiceHome.getCurrentTime() - CommonUtils.MILLIS_PER_DAY));
      }
      if (panel.updateListener != null)
        panel.updateListener.updated();
    }
    finally
    {
      panel.updating = false;
    }
  }
}
