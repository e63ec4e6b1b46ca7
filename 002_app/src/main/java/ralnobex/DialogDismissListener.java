/*
 * Serves as the login dialog's close action: it marks the dialog cancelled, then hides and
 * disposes it.
 */
package ralnobex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogDismissListener implements ActionListener
{
  private LoginDialog2 dialog;
  
  DialogDismissListener(LoginDialog2 dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.cancelled = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
