package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the auto-analyze dialog to recompute its enabled state each time the registered action
 * source fires.
 */
final class RefreshActionListener2 implements ActionListener
{
  private AutoAnalyzeDialog dialog;

  RefreshActionListener2(AutoAnalyzeDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.updateEnabledState();
  }
}
