/*
 * Default BaseDialog close action that hides and then disposes the dialog; the event is ignored,
 * so close() may pass null.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogHideListener implements ActionListener
{
  
  private BaseDialog dialog;

  DialogHideListener(BaseDialog dialog)
  {
    this.dialog = dialog;
  }

  public final void actionPerformed(ActionEvent event)
  {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
