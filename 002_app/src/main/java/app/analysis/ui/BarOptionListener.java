package app.analysis.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Bar option check boxes (tails, normalize, extended data): each click marks the settings changed. */
final class BarOptionListener implements ActionListener {
  private ChartSettingsDialog2 dialog;

  BarOptionListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
  }
}
