package app.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.platform.databean.DailyHours;

import org.junit.jupiter.api.Test;

/** The day's hours panel shows a start half an hour before midnight as hour -01, minute 30. */
class DailyHoursPanelTest {
  @Test
  void aStartBeforeMidnightKeepsItsSignAndMinute() {
    DailyHoursPanel panel = new DailyHoursPanel(new DailyHours(DayOfWeek.MON, -30 * 60000, 16 * 3600000));
    assertEquals("-01:30", panel.startHour1Combo.getSelectedItem() + ":" + panel.startMinute1Combo.getSelectedItem());
  }
}
