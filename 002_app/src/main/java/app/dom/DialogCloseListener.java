package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the order dialog without applying it.
 */
final class DialogCloseListener implements ActionListener
{
  private OcoOrderDialog dialog;
  
  DialogCloseListener(OcoOrderDialog dialog)
  {
    this.dialog = dialog;
  }
  
  @Override
  public
  final void actionPerformed(ActionEvent e)
  {
    // The dialog is made unmovable before it is hidden and disposed.
    dialog.updateMovable(false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
