/*
 * Clicks the panel's search button whenever Enter (key code 10) is released, whether or not the
 * button is enabled.
 */
package app.evveren;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyClickListener extends KeyAdapter {
  private VeltaLiaPanel panel;

  EnterKeyClickListener(VeltaLiaPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == 10) panel.searchButton.doClick();
  }
}
