/*
 * Writes every combo of a DailyHoursPanel back into its DailyHours whenever any selection changes,
 * with the same conversion as PanelApplyListener but without refreshing enabled controls.
 */
package app.instrument;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.melsanex.common.CommonUtils;

final class PanelItemListener implements ItemListener {
  private DailyHoursPanel panel;

  PanelItemListener(final DailyHoursPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void itemStateChanged(final ItemEvent ie) {
    DailyHoursPanel p = panel;
    // All eight combos are read, so the result doesn't depend on which combo fired; an hour of -1
    // with minute 30 gives -3,600,000 + 1,800,000 = -1,800,000, which formatHour and formatMinute
    // show again as -01 and 30.
    p.hours.setStartTime1(CommonUtils.toInt(p.startHour1Combo.getSelectedItem())
        * 60 * 60 * 1000 + CommonUtils.toInt(p.startMinute1Combo.getSelectedItem()) * 60 * 1000);
    p.hours.setEndTime1(CommonUtils.toInt(p.endHour1Combo.getSelectedItem()) * 60
        * 60 * 1000 + CommonUtils.toInt(p.endMinute1Combo.getSelectedItem()) * 60 * 1000);
    if (p.secondaryCheck.isSelected()) {
      p.hours.setStartTime2(CommonUtils.toInt(p.startHour2Combo.getSelectedItem())
          * 60 * 60 * 1000 + CommonUtils.toInt(p.startMinute2Combo.getSelectedItem()) * 60 * 1000);
      p.hours.setEndTime2(CommonUtils.toInt(p.endHour2Combo.getSelectedItem()) * 60
          * 60 * 1000 + CommonUtils.toInt(p.endMinute2Combo.getSelectedItem()) * 60 * 1000);
    }
    else {
      // With the secondary box cleared, both second times are stored as -1 whatever the
      // second-range combos show.
      p.hours.setStartTime2(-1);
      p.hours.setEndTime2(-1);
    }
    p.hours.setEnabled(p.enabledBox.isSelected());
  }
}
