/*
 * Rebuilds the dialog's control layout when the show-as-bars box is toggled, then refreshes
 * enabled controls and the OK button.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowAsBarsActionListener implements ActionListener {
  private PathSettingsDialog dialog;
  
  ShowAsBarsActionListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) { 
    dialog.layoutControls();
    dialog.updateControlStates();
  }
}
