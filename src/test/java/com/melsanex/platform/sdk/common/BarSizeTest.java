/*
 * Checks how BarSize factory calls map minutes, units and other bar types onto shared instances,
 * and how those report interval, duration, names and sort order. Linear sizes are named by the
 * largest whole unit, and second sizes keep their seconds. Point and figure, Renko and tick sizes
 * carry their own intervals and no duration.
 */
package com.melsanex.platform.sdk.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.sdk.common.Enums.IntervalType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class BarSizeTest {

  @Test
  void unitsAndMinutesNameTheSameSize() {
    BarSize twoWeeks = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.WEEK, 2);
    // Two weeks is 2 × 7 × 1440 = 20160 minutes, and assertSame shows that both calls return one
    // shared instance.
    assertSame(BarSize.getBarSize(BarSizeType.LINEAR, 20160), twoWeeks);
    assertEquals(IntervalType.WEEK, twoWeeks.getIntervalType());
    assertEquals(20160, twoWeeks.getIntervalMinutes());
    // This is 14 days of 86,400,000 ms each.
    assertEquals(14 * 86400000L, twoWeeks.getSizeMillis());
    assertEquals("2 Week", twoWeeks.toString());
    assertEquals("2W", twoWeeks.getShortName());
    // a month counts 30 days, and the largest whole unit names the size
    assertEquals(IntervalType.MONTH, BarSize.getBarSize(43200).getIntervalType());
    // 120 minutes is a whole 2 hours, while 90 minutes is not a whole hour and falls back to
    // minutes.
    assertEquals(IntervalType.HOUR, BarSize.getBarSize(120).getIntervalType());
    assertEquals(IntervalType.MINUTE, BarSize.getBarSize(90).getIntervalType());
    assertEquals("90 Min", BarSize.getBarSize(90).toString());
    // whole minutes of second bars are minute bars
    assertSame(BarSize.getBarSize(2), BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 120));
  }

  @Test
  void secondBarsCountSeconds() {
    BarSize s30 = BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 30);
    assertEquals(IntervalType.SECOND, s30.getIntervalType());
    assertEquals(30, s30.getInterval());
    assertEquals(30, s30.getIntervalSeconds());
    // Below one minute the minute count is 0, so getIntervalSeconds is the value to use.
    assertEquals(0, s30.getIntervalMinutes());
    assertEquals(30000L, s30.getSizeMillis());
    assertEquals("30 Sec", s30.toString());
    assertEquals("30s", s30.getShortName());
    assertTrue(s30.isIntraday());
    assertFalse(BarSize.getBarSize(1440).isIntraday());
    // 1440 minutes, one day, is the first size that is not intraday.
    assertTrue(BarSize.getBarSize(1439).isIntraday());
  }

  @Test
  void otherTypesKeepTheirIntervalsAndSort() {
    // Going by the getters below, the arguments are interval 5, reverse interval 3, source
    // interval 1440 minutes and the points flag.
    BarSize pf = BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, 5, 3, 1440, true);
    assertTrue(pf.isPointAndFigure());
    assertEquals(5, pf.getIntervalMinutes());
    assertEquals(3, pf.getReverseInterval());
    assertEquals(1440, pf.getSourceIntervalMinutes());
    assertTrue(pf.isIntervalPoints());
    assertFalse(pf.isIntraday());
    assertEquals(0, pf.getSizeMillis());
    assertEquals(null, pf.getIntervalType());
    // The points flag takes part in equality.
    assertNotEquals(BarSize.getBarSize(BarSizeType.POINT_AND_FIGURE, 5, 3, 1440, false), pf);
    assertEquals("Renko", BarSize.getBarSize(BarSizeType.RENKO, -1).toString());
    assertEquals("10 Tick", BarSize.getBarSize(BarSizeType.TICK, 10).toString());

    List<BarSize> sizes = new ArrayList<>(List.of(BarSize.getBarSize(BarSizeType.TICK, 10), BarSize.getBarSize(60),
        BarSize.getBarSize(BarSizeType.LINEAR, IntervalType.SECOND, 30), BarSize.getBarSize(5)));
    Collections.sort(sizes);
    // Once sorted, the linear sizes come in order of length, with the tick size after them.
    assertEquals("[30 Sec, 5 Min, 1 Hour, 10 Tick]", sizes.toString());
  }
}
