/*
 * Action listener on the historical box of DataServiceSettingsDialog: after each user click, it
 * enables the settings panel if real-time or historical is selected and disables it when both are
 * clear.
 */
package workspace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DataServiceHistoricalActionListener implements ActionListener
{
  private DataServiceSettingsDialog _dlg;

  DataServiceHistoricalActionListener(DataServiceSettingsDialog dialog)
  {
    _dlg = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent arg0)
  {
    if ((!_dlg._realtimeCheckBox.isSelected()) && (!_dlg._historicalCheckBox.isSelected()))
    {
      _dlg._settingsPanel.setEnabled(false);
    }
    else
    {
      _dlg._settingsPanel.setEnabled(true);
    }
  }
}
