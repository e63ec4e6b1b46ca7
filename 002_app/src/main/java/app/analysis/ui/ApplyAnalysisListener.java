package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the auto-analyze dialog: closes it not cancelled; the caller then reads the chosen
 * values from the dialog.
 */
final class ApplyAnalysisListener implements ActionListener {
  private AutoAnalyzeDialog dialog;

  ApplyAnalysisListener(AutoAnalyzeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.movable = false;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
