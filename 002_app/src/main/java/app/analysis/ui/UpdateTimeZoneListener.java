package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** "Use default" time zone box: the zone combo is usable only while the box is clear. */
final class UpdateTimeZoneListener implements ChangeListener {
  private ChartSettingsDialog2 dialog;

  UpdateTimeZoneListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    dialog.updateTimeZoneEnabled();
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
  }
}
