/*
 * Each click on the historical caption flips the historical box; the box's change listener then
 * updates whether the settings panel is enabled.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HistoricalLabelClickListener extends MouseAdapter 
{
  private DataServiceSettingsDialog _dlg;

  HistoricalLabelClickListener(DataServiceSettingsDialog dialog)
  {
    super();
    _dlg = dialog;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    _dlg._historicalCheckBox.setSelected(!_dlg._historicalCheckBox.isSelected());
  }
}
