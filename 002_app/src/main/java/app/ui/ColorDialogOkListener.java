/*
 * Handles OK in a ColorPickerDialog by clearing the dialog's movable flag and then hiding and
 * disposing it; the opener reads the picked colour afterwards.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorDialogOkListener implements ActionListener {
  private ColorPickerDialog dialog;

  ColorDialogOkListener(ColorPickerDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.dialog.movable = false;
    ActionListener callback = null;
    if (callback != null) callback.actionPerformed(e);
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
