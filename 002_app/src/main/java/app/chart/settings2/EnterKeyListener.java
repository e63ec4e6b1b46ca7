package app.chart.settings2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * When the user presses enter while on this dialog, clicks the dialog's
 * button if it is enabled.
 */
final class EnterKeyListener extends KeyAdapter {
  EnterKeyListener(ComponentPropertiesDialog2 dialog) {
    super();
    this.dialog = dialog;
  }

  @Override
  public final void keyReleased(KeyEvent ke) {
    // Enter clicks cancelButton, and only while it is enabled.
    if (dialog.cancelButton.isEnabled() && (ke.getKeyCode()==KeyEvent.VK_ENTER)) dialog.cancelButton.doClick();
  }

  private ComponentPropertiesDialog2 dialog;
}
