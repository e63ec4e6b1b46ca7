/*
 * Closes the CopyPageDialog it was built with each time the Cancel button fires.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that closes the dialog
 */
final class CopyPageCancelListener implements ActionListener {

  private CopyPageDialog dialog;

  CopyPageCancelListener(CopyPageDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.close();
  }
}
