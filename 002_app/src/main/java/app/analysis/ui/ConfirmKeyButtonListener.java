/*
 * Clicks the given button programmatically when Enter (key code 10, KeyEvent.VK_ENTER) is
 * released, but only while that button is enabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class ConfirmKeyButtonListener extends KeyAdapter
{
  private JButton button;

  ConfirmKeyButtonListener(DataEditDialog dialog, JButton button) {
    this.button = button;
  }

  public final void keyReleased(KeyEvent event) {
    if (this.button.isEnabled() && event.getKeyCode() == 10) {
      this.button.doClick();
    }

  }
}
