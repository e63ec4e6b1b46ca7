/*
 * Handles the enabled checkbox of a DailyHoursPanel by writing both time ranges and the enabled
 * flag into the panel's DailyHours, then refreshing which controls are enabled.
 */
package app.instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import com.melsanex.common.CommonUtils;

final class PanelApplyListener implements ActionListener {
  private DailyHoursPanel panel;

  PanelApplyListener(final DailyHoursPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(final ActionEvent ae) {
    DailyHoursPanel p = panel;
    // Hour and minute become milliseconds since midnight: hour 9 and minute 30 give 9 × 3,600,000
    // + 30 × 60,000 = 34,200,000.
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
      // -1 marks the second range as unused when the secondary box is cleared.
      p.hours.setStartTime2(-1);
      p.hours.setEndTime2(-1);
    }
    p.hours.setEnabled(p.enabledBox.isSelected());
    // Runs after the bean is updated, so ticking or clearing the box also enables or disables the
    // day's other controls.
    panel.updateEnabledState();
  }
}
