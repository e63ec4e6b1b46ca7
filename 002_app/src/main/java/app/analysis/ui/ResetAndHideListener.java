package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** OK button of the watermark insets dialog: applies the insets and closes. */
final class ResetAndHideListener implements ActionListener {
  private WatermarkInsetsDialog dialog;

  ResetAndHideListener(WatermarkInsetsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.applyInsets();
    dialog.setVisible(false);
    dialog.dispose();
  }
}
