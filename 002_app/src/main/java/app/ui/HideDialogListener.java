/*
 * Closes an UpdateDialog by hiding and disposing it, and unlike AcceptCloseListener it leaves the
 * accepted flag untouched.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class HideDialogListener implements ActionListener
{
  HideDialogListener(UpdateDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private UpdateDialog m_dialog;
}
