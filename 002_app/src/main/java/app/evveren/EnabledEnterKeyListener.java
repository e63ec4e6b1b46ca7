/*
 * Clicks the panel's search button when Enter (key code 10) is released, but only while that
 * button is enabled.
 */
package app.evveren;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnabledEnterKeyListener extends KeyAdapter {
  private VeltaLiaPanel panel;

  EnabledEnterKeyListener(VeltaLiaPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void keyReleased(KeyEvent e) {
    if (e.getKeyCode() == 10 && panel.searchButton.isEnabled())
      panel.searchButton.doClick();
  }
}
