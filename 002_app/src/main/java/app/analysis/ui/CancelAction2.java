package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Discard button of the save analysis dialog: closes without saving, not accepted. */
final class CancelAction2 implements ActionListener {
  private SaveAnalysisDialog2 dialog;

  CancelAction2(SaveAnalysisDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    SaveAnalysisDialog2.resetAccepted(dialog, false);
    dialog.setVisible(false);
    dialog.dispose();
  }
}
