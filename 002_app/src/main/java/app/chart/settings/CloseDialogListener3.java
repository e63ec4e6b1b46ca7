/*
 * Closes an AnalysisSourceDialog from a button: it calls AnalysisSourceDialog.markRejected with
 * true, then hides and disposes the dialog.
 */
package app.chart.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener3 implements ActionListener
{
  private AnalysisSourceDialog dialog;

  CloseDialogListener3(AnalysisSourceDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    AnalysisSourceDialog.markRejected(dialog, true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
