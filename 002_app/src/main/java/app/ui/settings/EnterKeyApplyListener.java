/*
 * On release of the Enter key (code 10, KeyEvent.VK_ENTER), clicks the owner's cancelButton, but
 * only while that button is enabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyApplyListener extends KeyAdapter {
  private BarWidthDialog owner;

  EnterKeyApplyListener(BarWidthDialog owner) {
    this.owner = owner;
  }

  @Override
  public final void keyReleased(KeyEvent evt) {
    if ((owner.cancelButton.isEnabled()) && (evt.getKeyCode() == 10)) {
      owner.cancelButton.doClick();
    }
  }
}
