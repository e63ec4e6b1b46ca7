package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Save button of the save analysis dialog: saves, and closes accepted unless the user cancelled
 * the overwrite question.
 */
final class ConditionalCloseAction implements ActionListener {
  private SaveAnalysisDialog2 dialog;

  ConditionalCloseAction(SaveAnalysisDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (!SaveAnalysisDialog2.save(dialog)) return;
    SaveAnalysisDialog2.markAccepted(dialog, true);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
