/*
 * After every key released in the name field, refreshes the preset dialog's buttons, then maps
 * Enter to save and Escape to the given cancel button.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class PresetKeyListener extends KeyAdapter {
  private SaveRatioPresetDialog dialog;
  private JButton button;

  PresetKeyListener(SaveRatioPresetDialog dialog, JButton button) { this.dialog = dialog; this.button = button; }

  @Override
  public final void keyReleased(KeyEvent e) {
    dialog.updateButtons();
    // Enter saves only if the freshly updated save button is enabled.
    if (dialog.saveButton.isEnabled() && e.getKeyCode() == KeyEvent.VK_ENTER)
      dialog.saveButton.doClick();
    else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
      button.doClick();
  }
}
