/*
 * Maps the viewer table's Enter key binding onto the visibility button, so Enter runs that
 * button's listener as if it were clicked.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EnterKeyAction extends AbstractAction
{
  private ObjectViewerDialog dialog;

  EnterKeyAction(ObjectViewerDialog dialog)
  {
    this.dialog=dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.visibilityButton.doClick();
  }
}
