/*
 * Handles OK in OrderEditDialog: records a confirmed result, then hides and disposes the dialog,
 * mirroring DialogCancelListener.
 */
package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogOkListener implements ActionListener
{
  private OrderEditDialog dialog;
  
  DialogOkListener(OrderEditDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setConfirmed(true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
