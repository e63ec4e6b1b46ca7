package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Apply button of the watermark insets dialog: applies the insets and stays open. */
final class ResetDefaultsListener implements ActionListener {
  private WatermarkInsetsDialog dialog;

  ResetDefaultsListener(WatermarkInsetsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.applyInsets();
  }
}
