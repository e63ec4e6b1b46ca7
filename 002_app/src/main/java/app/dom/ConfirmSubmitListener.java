package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Sends the exit orders and closes the dialog once all were accepted. */
final class ConfirmSubmitListener implements ActionListener {
  private final ClosePositionDialog3 dialog;

  ConfirmSubmitListener(ClosePositionDialog3 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (dialog.submit()) {
      dialog.setVisible(false);
      dialog.dispose();
    }
  }
}
