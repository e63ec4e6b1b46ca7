package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the order dialog without applying it.
 */
final class DialogCloseListener implements ActionListener
{
  private OrderDialog dialog;
  
  DialogCloseListener(OrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public
  final void actionPerformed(ActionEvent e)
  {
    // access$2100 runs with false before the dialog is hidden and disposed.
    OrderDialog.access$2100(dialog, false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
