package com.melsanex.platform.study.overlay;

import static org.junit.jupiter.api.Assertions.*;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Non-trading days of the New York rules. */
class DstRulesTest
{
  private static boolean closed(int year, int month, int day)
  {
    return new DstRules("America/New_York").isDstActive(new GregorianCalendar(year, month, day));
  }

  @Test
  void mondayHolidaysAreClosed()
  {
    assertTrue(closed(2014, GregorianCalendar.SEPTEMBER, 1)); // Labor Day, first Monday of September
    assertTrue(closed(2014, GregorianCalendar.JANUARY, 20));  // third Monday of January
    assertFalse(closed(2014, GregorianCalendar.JANUARY, 13)); // the second Monday trades
  }
}
