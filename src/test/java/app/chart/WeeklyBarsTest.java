/*
 * Stores ten weekday daily bars for each of two stocks and checks how BarDataManager groups them
 * into weekly bars. One stock is imported as regular-hours data with bars at 09:30, and the other
 * as all-hours data with bars at 07:00. Loading either at 10080 minutes must give one bar per
 * week, dated at that week's Monday session start. stored() must run before times(), because
 * times() reads what the insert command wrote.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.TradingHours;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TimeZone;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Weekly bars of a stock with NASDAQ's hours (regular from 09:30, extended from 07:00). */
class WeeklyBarsTest {
  static final LocalDate MONDAY = LocalDate.of(2026, 3, 2);

  static long at(LocalDate day, int h, int m) { return day.atTime(h, m).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(); }

  /** Two weeks of daily bars, Monday to Friday, stored as an import of regular-hours (rth) or all-hours data stores them. */
  static MWInstrument stored(String symbol, boolean rth) throws Exception {
    TestWorkspace.open();
    TradingHours hours = new TradingHours(symbol, symbol, TimeZone.getDefault());
    hours.addMonFriRegularHours(9, 30, 16, 0);
    hours.addMonFriExtendedHours(7, 0, 20, 0);
    TradingHours.register(hours);
    MWInstrument in = TestWorkspace.stock(symbol);
    in.setSupportsExtendedData(true);
    in.setTradingHoursID(symbol);
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 12; i++) {
      // i runs 0..11 from a Monday, and i % 7 of 5 or 6 is a weekend day; e.g. i=5 is skipped,
      // while i=7 gives 0, the next Monday, so ten bars are kept.
      if (i % 7 > 4) continue;
      // Each bar is one day (1440 minutes), starting at 09:30 for a regular-hours import and at
      // 07:00 otherwise.
      data.add(new BaseBar(BarSize.getBarSize(BarSizeType.LINEAR, 1440), at(MONDAY.plusDays(i), rth ? 9 : 7, rth ? 30 : 0), 12, 9, 10, 11, 100));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    // The end of the import is the newest bar, the last in the sorted set.
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, rth);
    c.execute();
    return in;
  }

  /**
   * Loads up to 50 recent bars of the given size and session, and returns their start times in the
   * order getBars gives them.
   */
  static List<Long> times(MWInstrument in, boolean rth, int minutes) throws Exception {
    BarDataManager data = new BarDataManager(in);
    data.setRth(rth);
    data.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, minutes));
    CountDownLatch done = new CountDownLatch(1);
    // The load reports back through a callback, so a latch waits for it; the success flag passed
    // to the callback is ignored.
    data.loadRecentBars(50, ok -> done.countDown());
    assertTrue(done.await(60, TimeUnit.SECONDS), "the load never called back");
    List<Long> l = new ArrayList<>();
    for (Bar b : data.getBars()) l.add(b.getTime());
    return l;
  }

  @Test
  void weeklyBarsAreDatedOnTheMondayOfTheirOwnWeek() throws Exception {
    MWInstrument rth = stored("WKRTH", true), all = stored("WKALL", false);
    // 10080 minutes is 7 × 1440, one week, so the two stored weeks give two bars.
    assertEquals(List.of(at(MONDAY, 9, 30), at(MONDAY.plusDays(7), 9, 30)), times(rth, true, 10080));
    assertEquals(List.of(at(MONDAY, 7, 0), at(MONDAY.plusDays(7), 7, 0)), times(all, false, 10080));
    // the daily bars stay as stored
    assertEquals(List.of(at(MONDAY, 9, 30), at(MONDAY.plusDays(1), 9, 30)), times(rth, true, 1440).subList(0, 2));
  }
}
