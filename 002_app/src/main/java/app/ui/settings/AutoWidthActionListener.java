/*
 * Reacts to the auto-width check box by rebuilding the path settings dialog's layout, then
 * refreshing enabled controls and the OK button.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AutoWidthActionListener implements ActionListener {
  private PathSettingsDialog dialog;
  
  AutoWidthActionListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) { 
    dialog.layoutControls();
    dialog.updateControlStates();
  }
}
