/*
 * Handles No on a ConfirmDialog: runs the hide-warning hook if the checkbox is ticked, then sets
 * accepted and movable to false and hides and disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ConfirmNoListener implements ActionListener
{

  ConfirmNoListener(ConfirmDialog dialog)
  {
    m_dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent ev)
  {
    if (m_dialog.hideCheckBox.isSelected())
    {
      m_dialog.onHideWarning();
    }
    m_dialog.accepted = false;
    m_dialog.movable = false;
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private ConfirmDialog m_dialog;
}
