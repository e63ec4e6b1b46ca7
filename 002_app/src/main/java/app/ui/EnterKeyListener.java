/*
 * Triggers BrowserPanel navigation from the address field when a key with code 10 is released.
 */
package app.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyListener extends KeyAdapter
{
  private BrowserPanel browser;

  EnterKeyListener(BrowserPanel browserPanel)
  {
      browser = browserPanel;
  }

  @Override
  public final void keyReleased(KeyEvent e)
  {
      if(e.getKeyCode() == 10)
          browser.navigateToAddress();
  }
}
