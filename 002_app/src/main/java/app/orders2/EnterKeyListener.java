/*
 * Lets Enter in a search input press the panel's search button, but only while that button is
 * enabled, so blank input never searches.
 */
package app.orders2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter {
  private SwingSearchPanel p;

  EnterKeyListener(SwingSearchPanel p) {
    this.p = p;
  }

  @Override
  final
  public void keyReleased(KeyEvent e) {
    if(e.getKeyCode() != KeyEvent.VK_ENTER) return;
    if(p.searchButton.isEnabled()) p.searchButton.doClick();
  }

}
