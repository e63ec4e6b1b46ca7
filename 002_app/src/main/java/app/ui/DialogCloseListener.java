/*
 * Closes an AboutDialog from a button by hiding it and then disposing it, which releases its
 * window resources.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
  private AboutDialog dialog;

  DialogCloseListener(AboutDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    this.dialog.setVisible(false);
    this.dialog.dispose();
  }
}
