package app.analysis.ui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Show grid box: major times can be chosen only while the grid is off, as set up initially. */
final class TimeZoneEnabledListener implements ChangeListener {
  private ChartSettingsDialog2 dialog;

  TimeZoneEnabledListener(ChartSettingsDialog2 dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void stateChanged(ChangeEvent e) {
    dialog.showMajorTimesBox.setEnabled(!dialog.showGridBox.isSelected());
    ChartSettingsDialog2.markSettingsChanged(dialog, true);
  }
}
