package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Cancel button of the watermark insets dialog: closes it without applying. */
final class HideDialogListener implements ActionListener {
  private WatermarkInsetsDialog dialog;

  HideDialogListener(WatermarkInsetsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    dialog.setVisible(false);
    dialog.dispose();
  }
}
