/*
 * Reacts to the Cancel button by hiding and then disposing the path settings dialog, without
 * writing anything back to the settings panel.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelActionListener implements ActionListener {
  private PathSettingsDialog dialog;
  
  CancelActionListener(PathSettingsDialog dialog) {
    this.dialog = dialog;
  }
  
  public final void actionPerformed(ActionEvent e) { 
    dialog.setVisible(false); dialog.dispose();
  }
}
