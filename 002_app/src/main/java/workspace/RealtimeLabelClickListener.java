/*
 * Each click on the real-time caption flips the real-time box, whose change listener then updates
 * the settings panel's enabled state.
 */
package workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class RealtimeLabelClickListener extends MouseAdapter 
{
  private DataServiceSettingsDialog _dlg;

  RealtimeLabelClickListener(DataServiceSettingsDialog dialog)
  {
    super();
    _dlg = dialog;
  }
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    _dlg._realtimeCheckBox.setSelected(!_dlg._realtimeCheckBox.isSelected());
  }
}
