/*
 * Exercises BarDataManager against bars stored through the INSERT_MARKET_DATA command in a test
 * workspace: loading events, a range reaching past now, reloading after an instrument is removed
 * and added, daily bars rebuilt as weeks and months, clearing, and replaying stored bars with and
 * without generated ticks. Loads run asynchronously, so each test waits on a latch or semaphore
 * released from the load callback or an onLoaded event before it asserts. Each test stores under
 * its own symbol.
 */
package app.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.bar.Bar;
import app.bar.BaseBar;
import app.command.Command;
import app.command.CommandRegistry;
import app.instrument.TestWorkspace;
import com.melsanex.platform.common.Enums.ReplayData;
import com.melsanex.platform.common.ParamKeys;
import com.melsanex.platform.databean.ReplaySettings;
import com.melsanex.platform.databean.InstrumentHome;
import com.melsanex.platform.databean.PricePoint;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class BarDataManagerTest {
  static final BarSize DAILY = BarSize.getBarSize(BarSizeType.LINEAR, 1440);
  static final long DAY = 86400000L;

  @Test
  void tellsListenersWhenLoadingStartsAndEnds() {
    List<String> calls = new ArrayList<>();
    // A dynamic proxy implements every ChartEventListener method by recording its name, so the
    // test sees exactly which events fire and in what order.
    ChartEventListener listener = (ChartEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ChartEventListener.class}, (proxy, method, args) -> { calls.add(method.getName()); return null; });
    // The test uses only the loading flag and its events, so no instrument is given.
    BarDataManager data = new BarDataManager(null);
    data.addBarListener(listener);

    data.startLoading();
    assertTrue(data.isLoading());
    data.reset2();
    assertFalse(data.isLoading());
    assertEquals(List.of("onDataLoadStart", "onDataLoadEnd"), calls);
  }

  /**
   * Stores ten daily bars (open 99.75+i, high 101+i, low 98.75+i, close 100+i) on the weekdays of
   * two weeks from a Monday, ending a week or more ago: a stock has no weekend sessions.
   */
  static long t0() { long d = System.currentTimeMillis() / DAY - 17; return (d - Math.floorMod(d + 3, 7)) * DAY; }
  /**
   * Day 0 of the epoch is a Thursday, so floorMod(d + 3, 7) is zero on Mondays and t0 steps back
   * to a Monday. day(i) adds two days after every fifth index to skip the weekend: i = 4 gives day
   * 4, the Friday, and i = 5 gives day 7, the next Monday.
   */
  static long day(int i) { return t0() + (i + i / 5 * 2) * DAY; }

  static MWInstrument storedDailyBars(String symbol) throws Exception {
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock(symbol);
    SortedSet<Bar> data = new TreeSet<>();
    // BaseBar takes high, low, open and close in that order after the size and time, which is why
    // 101 + i comes first.
    for (int i = 0; i < 10; i++) data.add(new BaseBar(DAILY, day(i), 101 + i, 98.75f + i, 99.75f + i, 100 + i, 1000));
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();
    return in;
  }

  static BarDataManager loaded(MWInstrument in) throws InterruptedException {
    BarDataManager data = new BarDataManager(in);
    data.setBarSize(DAILY);
    CountDownLatch done = new CountDownLatch(1);
    // Asks for 50 recent bars; the callback counts the latch down whatever its ok flag, and the
    // await fails the test after 60 seconds.
    data.loadRecentBars(50, ok -> done.countDown());
    assertTrue(done.await(60, TimeUnit.SECONDS), "the load never called back");
    return data;
  }

  @Test
  void aRangeReachingThePresentWithMoreBarsThanShownStillLoads() throws Exception {
    BarDataManager data = new BarDataManager(storedDailyBars("BDM7"));
    data.setBarSize(DAILY);
    CountDownLatch done = new CountDownLatch(1);
    // The range runs from the first stored bar to a day after now, with only 2 bars to show while
    // 10 are stored; the last index must still land on the newest bar.
    data.loadBarsFrom(day(0), System.currentTimeMillis() + DAY, 2, ok -> done.countDown());
    assertTrue(done.await(30, TimeUnit.SECONDS), "the load never called back");
    assertEquals(data.getBarCount() - 1, data.getLastIndex());
  }

  @Test
  void anInstrumentRemovedAndAddedAgainLoadsItsBarsAgain() throws Exception {
    BarDataManager data = loaded(storedDailyBars("BDM8"));
    MWInstrument other = storedDailyBars("BDM9");
    Semaphore loads = new Semaphore(0);
    // Registered after the first load, so the semaphore counts only loads started by
    // addInstrument; each tryAcquire takes one permit, so the second wait needs a fresh onLoaded.
    data.addBarListener((ChartEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {ChartEventListener.class}, (proxy, method, args) -> { if (method.getName().equals("onLoaded")) loads.release(); return null; }));
    data.addInstrument(other);
    assertTrue(loads.tryAcquire(30, TimeUnit.SECONDS), "the instrument's bars never loaded");
    assertEquals(10, data.getBarsFor(other).size());
    data.removeInstrument(other);
    data.addInstrument(other);
    assertTrue(loads.tryAcquire(30, TimeUnit.SECONDS), "the instrument's bars were not loaded again");
    assertEquals(10, data.getBarsFor(other).size());
  }

  @Test
  void barsStoredInTheWorkspaceLoadWithoutAService() throws Exception {
    BarDataManager data = loaded(storedDailyBars("BDM1"));
    assertEquals(10, data.getBarCount());
    Bar first = data.getBars().get(0);
    assertEquals(99.75f, first.getOpenPrice(null, null));
    assertEquals(101f, first.getHighPrice(null, null));
    assertEquals(98.75f, first.getLowPrice(null, null));
    assertEquals(100f, first.getClosePrice(null, null));
    // Before any tick arrives the current tick is the last bar's close at its end.
    assertEquals(109f, data.getCurrentTick().getPrice());
    assertEquals(data.getLastBarEnd(), data.getCurrentTick().getTime());

    // clear data removes them
    Command clear = CommandRegistry.create("DELETE_ALL_MARKET_DATA");
    clear.put(ParamKeys.INSTRUMENT, data.getInstrument());
    clear.execute();
    // A fresh manager reloads from the workspace after the delete.
    assertEquals(0, loaded(data.getInstrument()).getBarCount());
  }

  static void assertBar(Bar b, float o, float h, float l, float c, long v) {
    // Comparing two lists reports all five values when any of them differs.
    assertEquals(List.of(o, h, l, c, v), List.of(b.getOpenPrice(null, null), b.getHighPrice(null, null), b.getLowPrice(null, null), b.getClosePrice(null, null), b.getVolume()));
  }

  @Test
  void storedDailyBarsComeBackAsWeeksAndMonths() throws Exception {
    TestWorkspace.open();
    MWInstrument in = TestWorkspace.stock("BDM3");
    // Monday 4 to Friday 15 March 2024 at noon UTC: open 10+i, high 12+i, low 9+i, close 11+i
    long monday = 1709553600000L;
    SortedSet<Bar> data = new TreeSet<>();
    for (int i = 0; i < 10; i++) {
      long t = monday + (i + i / 5 * 2) * DAY;
      // Day 2 gets a high of 30 and day 3 a low of 1, the extremes of the first week and of the
      // month.
      data.add(new BaseBar(DAILY, t, i == 2 ? 30 : 12 + i, i == 3 ? 1 : 9 + i, 10 + i, 11 + i, 100));
    }
    Command c = CommandRegistry.create("INSERT_MARKET_DATA");
    c.set(ParamKeys.INSTRUMENT, in);
    c.set(ParamKeys.NEW_INSTRUMENT, true);
    c.set(ParamKeys.DATA_IMPORT, true);
    c.set(ParamKeys.DATA, data);
    c.set(ParamKeys.END, data.last().getTime());
    c.set(ParamKeys.RTH, false);
    c.execute();

    BarDataManager weekly = new BarDataManager(in);
    weekly.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 10080));
    CountDownLatch done = new CountDownLatch(1);
    weekly.loadRecentBars(50, 1, ok -> done.countDown());
    assertTrue(done.await(60, TimeUnit.SECONDS), "the load never called back");
    assertEquals(2, weekly.getBarCount());
    Bar first = weekly.getBars().get(0), second = weekly.getBars().get(1);
    // Week one: open 10 from day 0, high 30, low 1, close 11 + 4 = 15 from the Friday, volume 5 x
    // 100. Week two: open 15, high 12 + 9 = 21, low 9 + 5 = 14, close 20.
    assertBar(first, 10, 30, 1, 15, 500);
    assertBar(second, 15, 21, 14, 20, 500);
    // dated at the start of the week (Sunday or Monday), holding its five days
    assertTrue(first.getTime() <= monday && monday - first.getTime() < 3 * DAY);
    assertTrue(first.containsTime(monday + 4 * DAY) && second.containsTime(monday + 11 * DAY));
    // Consecutive weeks: the first ends where the second starts.
    assertEquals(second.getTime(), first.getEndTime());
    // one bar visible: the view shows the newest week
    assertEquals(1, weekly.getCurrentIndex());

    BarDataManager monthly = new BarDataManager(in);
    monthly.setBarSize(BarSize.getBarSize(BarSizeType.LINEAR, 43200));
    CountDownLatch done2 = new CountDownLatch(1);
    monthly.loadRecentBars(50, ok -> done2.countDown());
    assertTrue(done2.await(60, TimeUnit.SECONDS), "the load never called back");
    assertEquals(1, monthly.getBarCount());
    // Both weeks fall in one month: open 10, high 30, low 1, the last close 20 and all ten
    // volumes, 1000.
    assertBar(monthly.getBars().get(0), 10, 30, 1, 20, 1000);

    // the closing prices (bird's-eye view) at 1 Week: each week's last close at its start
    List<PricePoint> closes = new ArrayList<>(InstrumentHome.getClosingData(in, 10080, System.currentTimeMillis(), false, null));
    // The closing prices take their times from the weekly bars loaded above, so the two views must
    // agree.
    assertEquals(List.of(first.getTime(), 15f, second.getTime(), 20f),
        List.of(closes.get(0).getTime(), closes.get(0).getPrice(), closes.get(1).getTime(), closes.get(1).getPrice()));
  }

  static void assertStored(Bar b, int i) {
    assertEquals(day(i), b.getTime());
    assertEquals(99.75f + i, b.getOpenPrice(null, null));
    assertEquals(101f + i, b.getHighPrice(null, null));
    assertEquals(98.75f + i, b.getLowPrice(null, null));
    assertEquals(100f + i, b.getClosePrice(null, null));
  }

  @Test
  void aReplayPlaysTheStoredBarsForwardAsTheReplaySettingsSay() throws Exception {
    MWInstrument in = storedDailyBars("BDM2");
    long start = day(5), end = System.currentTimeMillis();
    BarDataManager data = new BarDataManager(in);
    data.setBarSize(DAILY);
    ReplaySettings settings = new ReplaySettings();
    settings.setSourceData(ReplayData.BAR);
    settings.setGenerateTicks(false);
    data.setReplaySettings(settings);

    // a back test: the history before start, then each stored bar in one step
    data.resetAndLoad(start, end, 3);
    // History ends at start, bar 5, so the three history bars are bars 3 to 5 and first is 6 - 3 =
    // 3.
    int history = data.getBarCount(), first = 6 - history;
    assertEquals(3, history);
    assertEquals(start, data.getLastBarTime());
    int steps = 0;
    while (!data.isReplayFinished()) { data.nextTick(); steps++; }
    // Each remaining stored bar is one step: 10 - 3 - 3 = 4 steps, bars 6 to 9.
    assertEquals(10 - first - history, steps);
    for (int i = 0; i < history + steps; i++) assertStored(data.getBars().get(i), first + i);
    // the next run starts again from the cached history
    data.loadCachedRange(start, end, 3);
    assertEquals(history, data.getBarCount());
    data.advanceTo(end);
    assertStored(data.getLastBar(), 9);

    // generated ticks: open, the extremes and the close one after another through each bar
    settings.setGenerateTicks(true);
    CountDownLatch loaded = new CountDownLatch(1);
    data.startReplayAt(start, 3, ok -> loaded.countDown());
    assertTrue(loaded.await(60, TimeUnit.SECONDS));
    assertEquals(history, data.getBarCount());
    data.nextTick();
    // The first generated tick opens bar 6 at its open, 99.75 + 6 = 105.75; three more ticks bring
    // it to the stored high, low and close.
    assertEquals(history + 1, data.getBarCount());
    assertEquals(99.75f + first + history, data.getCurrentTick().getPrice());
    data.nextTick();
    data.nextTick();
    data.nextTick();
    assertStored(data.getLastBar(), first + history);
  }
}
