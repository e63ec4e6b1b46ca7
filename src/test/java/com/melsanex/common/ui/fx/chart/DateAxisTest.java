/*
 * Checks DateAxis: tickStep turns a time range and a pixel length into a spacing of about 100
 * pixels per tick, rounded up to a calendar-like step, and ticks places marks on whole steps in
 * local time inside the range.
 */
package com.melsanex.common.ui.fx.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class DateAxisTest {
  private static final long MIN = 60000L, DAY = 86400000L;

  @Test
  void tickStepKeepsTicksAbout100PixelsApart() {
    // 600 pixels give 6 ticks over 60 minutes, 10 minutes each, rounded up to 15.
    assertEquals(15 * MIN, DateAxis.tickStep(60 * MIN, 600));      // 10 min wanted -> 15 min
    assertEquals(7 * DAY, DateAxis.tickStep(10 * DAY, 500));        // 2 days wanted -> a week
    assertEquals(30 * DAY, DateAxis.tickStep(60 * DAY, 300));       // 20 days -> a month
    assertEquals(365 * DAY, DateAxis.tickStep(730 * DAY, 400));     // half a year -> a year
    // With zero length the whole range is one step.
    assertEquals(1000L, DateAxis.tickStep(1000L, 0));               // no length: one tick step
  }

  @Test
  void ticksFallOnWholeStepsInLocalTime() {
    Calendar c = Calendar.getInstance();
    c.set(2024, Calendar.MARCH, 5, 10, 7, 30);
    c.set(Calendar.MILLISECOND, 0);
    long from = c.getTimeInMillis();
    c.set(Calendar.HOUR_OF_DAY, 11);
    c.set(Calendar.MINUTE, 52);
    long to = c.getTimeInMillis();

    // 104.5 minutes over 7 ticks is about 15 minutes; whole quarter hours inside the range run
    // from 10:15 to 11:45.
    List<Date> ticks = DateAxis.ticks(new long[] { from, to }, 700);
    assertEquals(7, ticks.size());                                  // 10:15 .. 11:45
    c.setTime(ticks.get(0));
    assertEquals(10, c.get(Calendar.HOUR_OF_DAY));
    assertEquals(15, c.get(Calendar.MINUTE));
    for (Date d : ticks) {
      c.setTime(d);
      assertEquals(0, c.get(Calendar.MINUTE) % 15);
      assertTrue(d.getTime() >= from && d.getTime() <= to);
    }

    // Month steps start on the first of a month.
    List<Date> months = DateAxis.ticks(new long[] { from, from + 100 * DAY }, 600);
    c.setTime(months.get(0));
    assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
    assertEquals(Calendar.APRIL, c.get(Calendar.MONTH));
  }
}
