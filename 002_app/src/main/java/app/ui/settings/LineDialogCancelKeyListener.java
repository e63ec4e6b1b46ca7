/*
 * Makes releasing Enter while the cancel button has focus click that button, closing the dialog,
 * but only while the button is enabled.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LineDialogCancelKeyListener extends KeyAdapter
{
  private LineStyleDialog dialog;

  LineDialogCancelKeyListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    // 10 is the Enter key
    if ((this.dialog.cancelButton.isEnabled()) && 
      (event.getKeyCode() == 10))
      this.dialog.cancelButton.doClick();
  }
}
