/*
 * Closes the line style dialog without writing any control values back: the window is hidden, then
 * disposed to release its native resources.
 */
package app.ui.settings;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LineDialogCancelListener
  implements ActionListener
{
  private LineStyleDialog dialog;

  LineDialogCancelListener(LineStyleDialog lineDialog)
  {
    this.dialog = lineDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event)
  {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
