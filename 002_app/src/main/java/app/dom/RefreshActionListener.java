/*
 * Button handler for an IxlaNorDialog: it first runs the dialog's static helper access$700 on that
 * dialog, then closes it.
 */
package app.dom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshActionListener implements ActionListener {

  private IxlaNorDialog tpDialog;

  RefreshActionListener(IxlaNorDialog tpDialog) {
    this.tpDialog = tpDialog;
  }

  @Override
  public final void actionPerformed(ActionEvent evt) {
    IxlaNorDialog.access$700(tpDialog);
    tpDialog.close();
  }

}
