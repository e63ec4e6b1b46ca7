/*
 * Clicks the given button when Enter is released in the field it listens to. Every key is ignored
 * while the button is disabled, so an invalid name cannot be submitted.
 */
package app.instrument;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

/**
 * Triggers button click when user presses the enter key.
 */
final class CopyPageEnterKeyClicker extends KeyAdapter {
  private JButton button;

  CopyPageEnterKeyClicker(CopyPageDialog dialog, JButton button) {
    super();
    this.button = button;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (!button.isEnabled())
      return;
    if (e.getKeyCode() == KeyEvent.VK_ENTER)
      button.doClick();
  }
}
