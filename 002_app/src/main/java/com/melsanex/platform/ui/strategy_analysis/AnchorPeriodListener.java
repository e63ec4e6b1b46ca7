/*
 * When the user toggles the anchor-period checkbox, copies its state into the panel's DataSettings
 * and notifies the update listener, unless the panel is setting controls itself.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AnchorPeriodListener implements ActionListener
{
  private StrategyAnalysisPanel3 panel;

  AnchorPeriodListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (panel.updating)
      return;
    panel.dataSettings.setAnchorOptimizePeriod(panel.anchorPeriodCheck.isSelected());
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
