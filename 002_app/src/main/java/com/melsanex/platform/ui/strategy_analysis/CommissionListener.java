/*
 * Copies the commission checkbox state into the analysis on each click and notifies the panel's
 * listener if it has one.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CommissionListener implements ActionListener
{
  private AccountSettingsPanel panel;

  CommissionListener(AccountSettingsPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    panel.analysis.setIncludeCommission(panel.commissionCheck.isSelected());
    if (panel.listener != null)
      panel.listener.updated();
  }
}
