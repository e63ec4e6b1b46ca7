/*
 * Copies the generate-ticks checkbox state into the panel's DataSettings when the user toggles it
 * and notifies the update listener; events while the panel's updating flag is set are ignored.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GenerateTicksListener implements ActionListener
{
  private StrategyAnalysisPanel3 panel;

  GenerateTicksListener(StrategyAnalysisPanel3 panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    if (panel.updating)
      return;
    panel.dataSettings.setGenerateTicks(panel.generateTicksCheck.isSelected());
    if (panel.updateListener != null)
      panel.updateListener.updated();
  }
}
