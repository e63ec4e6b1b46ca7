/*
 * Copies the fill on bid/ask checkbox state into the analysis, notifies the listener, then
 * refreshes the slippage spinner.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FillOnBidAskListener implements ActionListener
{
  private AccountSettingsPanel panel;

  FillOnBidAskListener(AccountSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    panel.analysis.setFillOnBidAsk(panel.fillOnBidAskCheck.isSelected());
    if (panel.listener != null)
      panel.listener.updated();
    // Slippage is enabled only while this checkbox is cleared, so its state is recomputed after
    // every toggle.
    panel.updateSlippageState();
  }
}
