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
    // The cancelled flag is cleared before the dialog is hidden and disposed.
    _dlg.movable = false;
    _dlg.setVisible(false);
    _dlg.dispose();
  }
}
