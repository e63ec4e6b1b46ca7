/*
 * Cancel handler for DataServiceSettingsDialog: hides the dialog, then disposes it to release its
 * window resources.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataServiceCloseListener implements ActionListener
{
  private DataServiceSettingsDialog _dlg;

  DataServiceCloseListener(DataServiceSettingsDialog dialog)
  {
    _dlg = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    _dlg.setVisible(false);
    _dlg.dispose();
  }
}
