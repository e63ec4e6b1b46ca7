package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel button of the auto-analyze dialog: closes it cancelled. */
final class DialogCloseListener3 implements ActionListener {
  private AutoAnalyzeDialog dialog;

  DialogCloseListener3(AutoAnalyzeDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.movable = true;
    dialog.setVisible(false);
    dialog.dispose();
  }
}
