/*
 * Run-button handler for BackTestSettingsDialog: hides and disposes the dialog only when
 * saveAndRun reports a completed, non-cancelled run; otherwise the dialog stays open.
 */
package com.melsanex.platform.ui.strategy_analysis;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunActionListener implements ActionListener
{
  private BackTestSettingsDialog dialog;

  RunActionListener(BackTestSettingsDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    if (!dialog.saveAndRun()) return;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
