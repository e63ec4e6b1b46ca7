/*
 * Cancel-button handler for BackTestSettingsDialog: sets the cancel flag through setMovable(true)
 * before hiding and disposing the dialog, so isCancelled then reports true.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener
{
  private BackTestSettingsDialog dialog;

  CancelActionListener(BackTestSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setMovable(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
