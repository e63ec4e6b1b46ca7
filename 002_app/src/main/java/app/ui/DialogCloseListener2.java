/*
 * Sends the window-closing request into BaseDialog.close, so a custom close action and the
 * onDisposed hook run.
 */
package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener2 extends WindowAdapter
{

  private BaseDialog dialog;

  DialogCloseListener2(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void windowClosing(WindowEvent evt)
  {
    dialog.close();
  }
}
