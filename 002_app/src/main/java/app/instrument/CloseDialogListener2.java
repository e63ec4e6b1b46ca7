/*
 * Action handler that hides a DataExportDialog and then disposes it, which releases its window
 * resources.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener2 implements ActionListener
{
  private DataExportDialog dialog;
  
  CloseDialogListener2(DataExportDialog dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
