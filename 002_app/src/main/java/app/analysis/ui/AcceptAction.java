package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel button of the save analysis dialog: clears the accepted state and closes. */
final class AcceptAction implements ActionListener {
  private SaveAnalysisDialog2 dialog;

  AcceptAction(SaveAnalysisDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    SaveAnalysisDialog2.clearAccepted(dialog, false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
