/*
 * Stores the optimize-period spinner value, converted with CommonUtils.toInt, in the panel's
 * DataSettings and notifies the update listener; changes the panel makes while updating is set are
 * skipped.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class OptimizePeriodListener implements ChangeListener
{
  private StrategyAnalysisPanel3 panel;

  OptimizePeriodListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void stateChanged(ChangeEvent event)
  {
    if (panel.updating)
      return;
    panel.dataSettings.setOptimizePeriod(CommonUtils.toInt(panel.optimizePeriodSpinner.getValue()));
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
