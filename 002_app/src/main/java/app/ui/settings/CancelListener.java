/*
 * Swing action handler for the Cancel button that hides and disposes the session properties dialog
 * without calling applyChanges, so edits are discarded.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
  private SessionPropertiesDialog dialog;
  
  CancelListener(SessionPropertiesDialog dialog) {
    this.dialog=dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
