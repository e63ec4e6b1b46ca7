/*
 * Handles the progress dialog's cancel button: calls the dialog's cancel callback if one is set
 * and disables the button, then sets the flag isCancelled reads and hides the dialog.
 */
package com.melsanex.platform.ui.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class CancelButtonListener implements ActionListener
{
  CancelButtonListener(ProgressDialog dialog, JButton btn)
  {
    this.dialog = dialog;
    this.button = btn;
  }

  @Override public final void actionPerformed(ActionEvent e)
  {
    if (dialog.cancelListener != null)
    {
      dialog.cancelListener.onCancel();
      button.setEnabled(false);
    }
    dialog.connectedChanged(true);
    dialog.setVisible(false);
  }

  private JButton button;
  private ProgressDialog dialog;
}
