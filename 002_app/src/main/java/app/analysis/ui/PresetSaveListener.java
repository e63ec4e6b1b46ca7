/*
 * Runs the preset save and hides and disposes the dialog only when save returns true; a cancelled
 * overwrite prompt keeps it open.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PresetSaveListener implements ActionListener {
  private SaveRatioPresetDialog dialog;

  PresetSaveListener(SaveRatioPresetDialog dialog) { this.dialog = dialog; }

  @Override
  public final void actionPerformed(ActionEvent ae) {
    if (SaveRatioPresetDialog.save(dialog)) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
