package app.bar;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import org.junit.jupiter.api.Test;

class BarAdjustedTimeTest {

  private static final long DAY = 86400000L;

  /** A tick 25 days into a monthly bar: the offset, stored in 10 ms units, reads back whole. */
  @Test
  void adjustedTimeLateInAMonthlyBar() {
    long t0 = 1700000000000L;
    BaseBar bar = new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, 43200), t0, 10f, 9f, 9.5f, 9.8f, 100);
    bar.adjustTime(t0 + 25 * DAY);
    assertEquals(t0 + 25 * DAY, bar.getAdjustedTime());
  }
}
