/*
 * Handles OK on a WarningDialog: calls onHideWarning if the hide checkbox is ticked, then hides
 * and disposes the dialog.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WarningOkListener implements ActionListener
{
  WarningOkListener(WarningDialog dialog)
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
    m_dialog.setVisible(false);
    m_dialog.dispose();
  }

  private WarningDialog m_dialog;
}
