/*
 * Closes the ratio preset dialog without saving by hiding it and then releasing its window
 * resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetCancelListener implements ActionListener {
  private SaveRatioPresetDialog dialog;

  PresetCancelListener(SaveRatioPresetDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
