/*
 * Clicks the given search button when Enter is released in the component it listens to, but only
 * while that button is enabled, so the validation state still gates the search.
 */
package app.google.service;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

final class EnabledSearchEnterKeyListener extends KeyAdapter {
  private JButton button;

  EnabledSearchEnterKeyListener(SearchInstrumentsDialog dialog, JButton button) {
    this.button = button;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    int code = event.getKeyCode();
    // Key code 10 is KeyEvent.VK_ENTER.
    if (code == 10 && this.button.isEnabled()) {
      this.button.doClick();
    }
  }
}
