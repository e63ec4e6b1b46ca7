package app.optionchain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores false in confirmed before hiding and disposing. The OK listener stores true.
 */
final class DialogCancelListener implements ActionListener
{
  private OrderEditDialog dialog;
  
  DialogCancelListener(OrderEditDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    dialog.setConfirmed(false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
