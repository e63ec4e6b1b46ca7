/*
 * Makes a double click on the preset list press the dialog's save button.
 */
package app.analysis.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class PresetDoubleClickListener extends MouseAdapter {
  private SaveRatioPresetDialog dialog;

  PresetDoubleClickListener(SaveRatioPresetDialog dialog) { this.dialog = dialog; }

  @Override
  public final void mouseClicked(MouseEvent e) {
    if (e.getClickCount() != 2) return;
    // doClick fires no action while the button is disabled, so a blank name still blocks saving.
    dialog.saveButton.doClick();
  }
}
