/*
 * Swing action handler for the OK button that writes the dialog's control values into its
 * TimeFrame through applyChanges, then hides and disposes the dialog.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkListener implements ActionListener {
  private SessionPropertiesDialog dialog;
  
  OkListener(SessionPropertiesDialog dialog) {
    this.dialog=dialog;
  }
    
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.applyChanges();
    dialog.setVisible(false);
    dialog.dispose();
  }
}
