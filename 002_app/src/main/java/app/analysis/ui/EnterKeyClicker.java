/*
 * Key listener that clicks the guide dialog's cancelButton when Enter is released and that button
 * is enabled. doClick runs the button's action listeners as a real press would.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyClicker extends KeyAdapter {
  private GuidePropertiesDialog dialog;

  EnterKeyClicker(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void keyReleased(KeyEvent event) {
    if (dialog.cancelButton.isEnabled() && event.getKeyCode() == KeyEvent.VK_ENTER) {
      dialog.cancelButton.doClick();
    }
  }
}
