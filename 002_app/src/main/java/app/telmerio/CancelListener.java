/*
 * Closes the login dialog as a quit: it sets the dialog's quit flag, then hides and disposes it,
 * and LoginDialog installs it as its closeAction.
 */
package app.telmerio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the closing of the login window
 */
final class CancelListener implements ActionListener {

  private LoginDialog dialog;

  CancelListener(LoginDialog dialog_) {
    dialog = dialog_;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    dialog.quit = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
