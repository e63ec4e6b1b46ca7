/*
 * On the show-path box, the layout is rebuilt first because the shading row depends on it; then
 * enabled controls and OK are refreshed.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPathActionListener implements ActionListener {
  private PathSettingsDialog dialog;
  
  ShowPathActionListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) { 
    dialog.layoutControls();
    dialog.updateControlStates();
  }
}
