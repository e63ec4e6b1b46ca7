/*
 * Rebuilds the dialog's control layout when the show-points box is toggled, then refreshes enabled
 * controls and the OK button.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowPointsActionListener implements ActionListener {
  private PathSettingsDialog dialog;
  
  ShowPointsActionListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) { 
    dialog.layoutControls();
    dialog.updateControlStates();
  }
}
