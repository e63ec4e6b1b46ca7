/*
 * Closes the CopyChartGroupDialog it was built with whenever the attached action source fires.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener that closes the dialog
 */
final class DialogCloseListener implements ActionListener {

  private CopyChartGroupDialog dialog;

  DialogCloseListener(CopyChartGroupDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.close();
  }
}
