/*
 * Hides and then disposes the object viewer dialog when its Close button fires, which releases its
 * native window resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A listener that closes the dialog */
final class CloseDialogListener4 implements ActionListener
{
  private ObjectViewerDialog dialog;

  CloseDialogListener4(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
