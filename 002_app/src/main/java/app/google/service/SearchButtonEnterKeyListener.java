/*
 * Registered on the panel's own search button, it clicks that button when Enter (key code 10) is
 * released, so the focused button also starts a search from the keyboard.
 */
package app.google.service;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchButtonEnterKeyListener extends KeyAdapter {
  private SearchInstrumentsPanel panel;

  SearchButtonEnterKeyListener(SearchInstrumentsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    int code = event.getKeyCode();
    if (code == 10) {
      this.panel.searchButton.doClick();
    }
  }
}
