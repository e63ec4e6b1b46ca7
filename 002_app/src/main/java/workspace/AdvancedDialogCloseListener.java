package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that closes the connection dialog
 */
final class AdvancedDialogCloseListener implements ActionListener
{
  private ConnectionDialog2 _dlg;

  AdvancedDialogCloseListener(ConnectionDialog2 dialog)
  {
    _dlg = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    // The dirty flag is cleared before the dialog is hidden and disposed.
    ConnectionDialog2.setDirty(_dlg, false);
    _dlg.setVisible(false);
    _dlg.dispose();
  }
}
