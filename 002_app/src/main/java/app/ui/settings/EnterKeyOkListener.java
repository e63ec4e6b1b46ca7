/*
 * When Enter (key code 10) is released and the owner's okButton is enabled, triggers that button
 * as if clicked.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyOkListener extends KeyAdapter {
  private BarWidthDialog owner;

  EnterKeyOkListener(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void keyReleased(KeyEvent evt) {
    if ((owner.okButton.isEnabled()) && (evt.getKeyCode() == 10)) {
      owner.okButton.doClick();
    }
  }
}
