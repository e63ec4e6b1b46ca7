/*
 * Checks that HalfDayPeriod places a time in the half hour that holds it, orders periods by time,
 * and steps to its neighbour across midnight with consecutive serial indexes. The at helper builds
 * exact minute times for both the inputs and the expected bounds.
 */
package com.melsanex.platform.ui.strategy_analysis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

class HalfDayPeriodTest {

  private static Date at(int year, int month, int day, int hour, int minute) {
    Calendar c = Calendar.getInstance();
    // clear() zeroes every field first, so seconds and milliseconds from the current time cannot
    // shift the expected bounds.
    c.clear();
    c.set(year, month, day, hour, minute);
    return c.getTime();
  }

  @Test
  void aTimeFallsInItsHalfHour() {
    HalfDayPeriod p = new HalfDayPeriod(at(2020, Calendar.MARCH, 10, 14, 45));
    assertEquals(at(2020, Calendar.MARCH, 10, 14, 30).getTime(), p.getFirstMillisecond());
    // The last millisecond is one before the next half hour starts, so 14:45 gives a period from
    // 14:30:00.000 to 14:59:59.999.
    assertEquals(at(2020, Calendar.MARCH, 10, 15, 0).getTime() - 1, p.getLastMillisecond());
    // 14:29 is before 14:30, so it falls in the 14:00 half hour, which sorts before p.
    HalfDayPeriod early = new HalfDayPeriod(at(2020, Calendar.MARCH, 10, 14, 29));
    assertEquals(at(2020, Calendar.MARCH, 10, 14, 0).getTime(), early.getFirstMillisecond());
    assertTrue(early.compareTo(p) < 0);
  }

  @Test
  void neighboursRollOverMidnight() {
    HalfDayPeriod last = new HalfDayPeriod(at(2020, Calendar.MARCH, 10, 23, 50));
    // 23:50 lies in the 23:30 half hour, so next() must start at 00:00 on the following day.
    HalfDayPeriod first = (HalfDayPeriod) last.next();
    assertEquals(at(2020, Calendar.MARCH, 11, 0, 0).getTime(), first.getFirstMillisecond());
    assertEquals(last.getSerialIndex() + 1, first.getSerialIndex());
    assertEquals(last, first.previous());
  }
}
