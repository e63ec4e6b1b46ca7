/*
 * Closes an UpdateDialog after setting its accepted flag to true, so code that reads the flag
 * afterwards sees true.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptCloseListener implements ActionListener
{
  AcceptCloseListener(UpdateDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    m_dialog.accepted = true;
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private UpdateDialog m_dialog;
}
