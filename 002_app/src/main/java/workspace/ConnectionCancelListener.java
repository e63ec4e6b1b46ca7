package workspace;

import ui2.ValidatorPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancel of the connection dialog: clears the validation messages and closes the dialog as
 * cancelled.
 */
final class ConnectionCancelListener implements ActionListener
{
  private final ConnectionDialog2 dialog;
  private final ValidatorPane validationPane;

  ConnectionCancelListener(ConnectionDialog2 dialog, ValidatorPane validationPane)
  {
    this.dialog = dialog;
    this.validationPane = validationPane;
  }

  @Override
  public final void actionPerformed(ActionEvent e)
  {
    validationPane.clearMessages();
    dialog.movable = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
