/*
 * Checks the week-day enum against java.util.Calendar day numbers, its wrap from the last day to
 * the first, its names in order, and which orientations are vertical.
 */
package com.melsanex.common;

import static org.junit.jupiter.api.Assertions.*;

import com.melsanex.common.Enums.DayOfWeek;
import com.melsanex.common.Enums.Orientation;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class EnumsTest {

  @Test
  void daysFollowTheCalendar() {
    assertEquals(DayOfWeek.SUN, DayOfWeek.convertFromCalendar(Calendar.SUNDAY));
    assertEquals(DayOfWeek.SAT, DayOfWeek.convertFromCalendar(Calendar.SATURDAY));
    // 0 is no Calendar day constant (SUNDAY is 1, SATURDAY 7), so the conversion refuses it.
    assertThrows(IllegalArgumentException.class, () -> DayOfWeek.convertFromCalendar(0));
    assertEquals(DayOfWeek.SUN, DayOfWeek.SAT.nextDay());
    assertEquals(DayOfWeek.TUES, DayOfWeek.MON.nextDay());
    assertArrayEquals(new String[] {"SUN", "MON", "TUES", "WED", "THUR", "FRI", "SAT"}, DayOfWeek.stringValues());
    assertTrue(Orientation.UP.isVertical() && !Orientation.LEFT.isVertical());
  }
}
