/*
 * Action listener for the import dialog's Cancel button that hides the dialog and then disposes
 * it, releasing its native window resources.
 */
package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DialogCloseListener implements ActionListener {
  private ImportAnalysisDialog dialog;

  DialogCloseListener(ImportAnalysisDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent event) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
