package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Instant;
import java.time.LocalDate;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;

class DayStepTest {
  private static final TimeZone NY = TimeZone.getTimeZone("America/New_York");

  private static LocalDate date(long t) { return Instant.ofEpochMilli(t).atZone(NY.toZoneId()).toLocalDate(); }

  /** The time axis steps its day lines with endOfDay: each step lands on the next day's start, across a DST change too. */
  @Test
  void endOfDayStepsOneDayAtATime() {
    long t = CommonUtils.startOfDay(CommonUtils.toTime(6, 2, 2009, 13, 0, 0, NY), NY); // Friday 6 March
    LocalDate day = date(t);
    for (int i = 1; i <= 4; i++) {
      t = CommonUtils.endOfDay(t, NY);
      assertEquals(day.plusDays(i), date(t));
      assertEquals(CommonUtils.startOfDay(t, NY), t);
    }
    // from within a day, too: the day ends where the next begins
    long noon = CommonUtils.toTime(10, 2, 2009, 12, 0, 0, NY);
    assertEquals(CommonUtils.nextDayStart(noon, NY), CommonUtils.endOfDay(noon, NY));
  }
}
