/*
 * Change listener on the historical box of DataServiceSettingsDialog: it runs on every button
 * model change, including programmatic setSelected, and enables the settings panel only while
 * either box is selected.
 */
package workspace;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class DataServiceHistoricalChangeListener implements ChangeListener
{
  private DataServiceSettingsDialog _dlg;

  DataServiceHistoricalChangeListener(DataServiceSettingsDialog dialog)
  {
    _dlg = dialog;
  }

  @Override
  public final void stateChanged(ChangeEvent arg0)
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
