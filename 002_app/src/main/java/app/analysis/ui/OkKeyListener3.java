/*
 * When Enter (key code 10, KeyEvent.VK_ENTER) is released on a component it listens to, clicks the
 * dialog's OK button, provided OK is enabled.
 */
package app.analysis.ui;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class OkKeyListener3 extends KeyAdapter
{
  private GuidePropertiesDialog dialog;

  OkKeyListener3(GuidePropertiesDialog dialog) {
    this.dialog = dialog;
  }

  public final void keyReleased(KeyEvent event) {
    if (this.dialog.okButton.isEnabled() && event.getKeyCode() == 10) {
      this.dialog.okButton.doClick();
    }

  }
}
