/*
 * Copies the RTH-data checkbox state into the panel's DataSettings on each action event and
 * notifies the update listener. Action events come from user clicks, not from setSelected calls.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RthDataListener implements ActionListener
{
  private StrategyAnalysisPanel3 panel;

  RthDataListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    panel.dataSettings.setRTHData(panel.rthDataCheck.isSelected());
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
