/*
 * Handles Cancel in a ColorPickerDialog by hiding and disposing it, leaving the movable flag
 * untouched, unlike the OK listener.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCancelListener implements ActionListener {
  private ColorPickerDialog dialog;

  DialogCancelListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
