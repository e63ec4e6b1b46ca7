/*
 * Lets Enter in the panel's search field start a search by clicking the search button, after
 * checking that the button is enabled, so nothing starts while the validator keeps it disabled.
 */
package app.google.service;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class SearchFieldEnterKeyListener extends KeyAdapter {
  private SearchInstrumentsPanel panel;

  SearchFieldEnterKeyListener(SearchInstrumentsPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    int code = event.getKeyCode();
    if (code == 10 && this.panel.searchButton.isEnabled()) {
      this.panel.searchButton.doClick();
    }
  }
}
