/*
 * Handles Cancel on a ConfirmDialog: sets its movable flag to true and closes it, leaving accepted
 * at whatever value it already held.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmCancelListener implements ActionListener
{

  ConfirmCancelListener(ConfirmDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    m_dialog.movable = true;
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private ConfirmDialog m_dialog;
}
