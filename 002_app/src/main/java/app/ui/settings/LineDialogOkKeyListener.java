/*
 * Makes releasing Enter while the OK button has focus click it, applying the dialog, but only
 * while OK is enabled by a pending change.
 */
package app.ui.settings;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LineDialogOkKeyListener extends KeyAdapter
{
  private LineStyleDialog dialog;

  LineDialogOkKeyListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void keyReleased(KeyEvent event) {
    // 10 is the Enter key
    if ((this.dialog.okButton.isEnabled()) && 
      (event.getKeyCode() == 10))
      this.dialog.okButton.doClick();
  }
}
