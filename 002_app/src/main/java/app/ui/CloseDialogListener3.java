/*
 * Hides and disposes an UpdateAvailableDialog and changes nothing else; it is wired to that
 * dialog's Cancel button.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseDialogListener3 implements ActionListener
{
  CloseDialogListener3(UpdateAvailableDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private UpdateAvailableDialog m_dialog;
}
