/*
 * Handles the error dialog's OK button by hiding and disposing the dialog.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OrderErrorOkListener implements ActionListener
{
  private ErrorDialog dialog;
  OrderErrorOkListener(ErrorDialog dialog)
  {
    this.dialog = dialog;
  }
  @Override
  public final void actionPerformed(final ActionEvent ae)
  {
    // Sets movable back to true before closing.
    this.dialog.movable = true;
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
