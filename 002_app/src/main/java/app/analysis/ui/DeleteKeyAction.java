/*
 * Maps the viewer table's Delete and Backspace key bindings onto the toolbar delete button, so
 * both paths run the same remove listener.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteKeyAction extends AbstractAction
{
  private ObjectViewerDialog dialog;

  DeleteKeyAction(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.deleteButton.doClick();
  }
}
