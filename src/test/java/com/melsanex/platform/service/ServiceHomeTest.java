/*
 * Drives orders on the simulated account through ServiceHome. Each test registers its own stock
 * with a distinct symbol and id, quotes it with Ticker.update, and then polls order status, since
 * fills and bracket orders change state asynchronously. Tests cover a bracket whose target fill
 * cancels the stop, busy callbacks on the Swing event thread, clearing a cache with an empty
 * static list in place, and writing ticks to hourly files under a temporary workspace directory.
 * Tests that change a static field by reflection restore it in a finally block so later tests see
 * the original value.
 */
package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Tick;
import app.ui.Refreshable2;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Currency;
import com.melsanex.platform.databean.Exchange;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Orders on the simulated account: brackets, the submitting component's busy state (on the Swing UI thread here), and the cache. */
class ServiceHomeTest
{
  @BeforeAll
  static void setUp()
  {
    // Runs once for the class, so every test shares the same account setup.
    Account.init();
    Account.setSimulatedEnabled(true);
  }

  private static Ticker ticker(String symbol, int id)
  {
    MWInstrument in = new MWInstrument(symbol, InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    in.setId(id);
    MWInstrument.register(new ArrayList<>(List.of(in)));
    Ticker t = Ticker.getTicker(in);
    // The quote puts the bid at 99.9 and the ask at 100.1; the market-buy test expects the ask as
    // its fill price.
    t.update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    return t;
  }

  private static MWOrder order(MWInstrument in, OrderAction action, OrderType type, float price)
  {
    MWOrder o = new MWOrder("simulated", in, action, type);
    o.setQuantity(10);
    // A stop carries its trigger in the aux price and other types carry the limit price, so a
    // market order gets a limit of 0 here.
    if (type == OrderType.STP) o.setAuxPrice(price);
    else o.setLimitPrice(price);
    return o;
  }

  private static void waitFor(MWOrder o, OrderStatus status) throws InterruptedException
  {
    // Polls up to 3000 times at 20 ms, about 60 seconds, then asserts so a timeout reports the
    // status actually reached.
    for (int i = 0; i < 3000 && o.getStatus() != status; i++) Thread.sleep(20);
    assertEquals(status, o.getStatus());
  }

  @Test
  void bracketTargetFillCancelsTheStop() throws Exception
  {
    Ticker t = ticker("BRKT", 91001);
    MWInstrument in = t.getInstrument();
    MWOrder entry = order(in, OrderAction.BUY, OrderType.LMT, 100f);
    MWOrder stop = order(in, OrderAction.SELL, OrderType.STP, 95f);
    MWOrder target = order(in, OrderAction.SELL, OrderType.LMT, 105f);
    // Entry, stop and target go in together as one bracket, with the other arguments left null.
    assertTrue(ServiceHome.modifyOrder2(entry, null, null, stop, target, null));
    assertEquals(OrderStatus.SUBMITTED, entry.getStatus());
    assertEquals(OrderStatus.PRE_SUBMITTED, stop.getStatus()); // waits for the entry

    // The ask drops to 100, meeting the buy limit of 100.
    t.update(100f, 1, 2000L, 99.8f, 1, 100f, 1); // entry fills at 100
    waitFor(entry, OrderStatus.FILLED);
    waitFor(stop, OrderStatus.SUBMITTED);
    waitFor(target, OrderStatus.SUBMITTED);

    // A price of 106 reaches the sell limit of 105.
    t.update(106f, 1, 3000L, 106f, 1, 106.1f, 1); // target fills, the stop goes
    waitFor(target, OrderStatus.FILLED);
    waitFor(stop, OrderStatus.CANCELED);
    // The price then falls below the stop price of 95, and the stop must stay canceled instead of
    // triggering.
    t.update(94f, 1, 4000L, 94f, 1, 94.1f, 1);
    assertEquals(OrderStatus.CANCELED, stop.getStatus());
  }

  @Test
  void submittingComponentIsBusyOnTheUiThreadOnly() throws Exception
  {
    MWInstrument in = ticker("BUSY", 91002).getInstrument();
    List<String> calls = new CopyOnWriteArrayList<>();
    // Records each setUpdating call together with whether it ran on the Swing event thread.
    class Part implements Refreshable2
    {
      @Override public void setUpdating(boolean updating) { calls.add(updating + ":" + SwingUtilities.isEventDispatchThread()); }
    }
    MWOrder o = order(in, OrderAction.BUY, OrderType.MKT, 0);
    // Submits from a plain thread so that callbacks arriving on the event thread show they were
    // handed over.
    Thread task = new Thread(() -> ServiceHome.submitOrder(o, new Part()));
    task.start();
    task.join();
    // The callbacks can arrive after the submitting thread ends, so the test waits for both.
    for (int i = 0; i < 3000 && calls.size() < 2; i++) Thread.sleep(20);
    assertEquals(List.of("true:true", "false:true"), calls);
    assertEquals(OrderStatus.FILLED, o.getStatus());
    assertEquals(100.1f, o.getAvgFillPrice()); // a buy fills at the ask
  }

  @Test
  void clearingAnInstrumentsCacheNeedsNoDataService() throws Exception
  {
    MWInstrument in = ticker("CLRC", 91003).getInstrument();
    // The private static list read through the field pendingOrders is swapped for an empty one,
    // after which getProviderFor finds nothing.
    Field providers = ServiceHome.class.getDeclaredField("pendingOrders");
    providers.setAccessible(true);
    Object kept = providers.get(null);
    providers.set(null, new ArrayList()); // a workspace without services
    try
    {
      assertNull(ServiceHome.getProviderFor(in));
      assertDoesNotThrow(() -> ServiceHome.clearCache(in));
    }
    finally
    {
      // Restoring the list keeps the swap from leaking into other tests.
      providers.set(null, kept);
    }
  }

  @Test
  void ticksAfterAGapGoToTheirOwnHourFile() throws Exception
  {
    MWInstrument in = ticker("GAPT", 91004).getInstrument();
    Field config = ChartDefaults.class.getDeclaredField("workspaceDir");
    config.setAccessible(true);
    Object kept = config.get(null);
    File dir = Files.createTempDirectory("ticks").toFile();
    config.set(null, dir);
    try
    {
      long hour = CommonUtils.getStartOfHour(1704189600000L);
      // Three hours and ten minutes after the hour start, so this tick falls in the hour that
      // begins three hours later.
      long late = hour + 3 * 3600000L + 600000L; // three quiet hours later
      // The first two ticks fall 1 and 30 minutes into the first hour.
      List<Tick> ticks = new ArrayList<>(List.of(new Tick(100f, 1, hour + 60000L, true), new Tick(101f, 1, hour + 1800000L, true), new Tick(102f, 1, late, true)));
      Method write = ServiceHome.class.getDeclaredMethod("writeHourlyTicks", MWInstrument.class, List.class);
      write.setAccessible(true);
      write.invoke(null, in, ticks);
      // Files sit under tick_data and the symbol, named by the start of their hour in
      // milliseconds, here hour plus 10800000.
      File file = new File(new File(new File(dir, "tick_data"), "GAPT"), (hour + 3 * 3600000L) + ".dat");
      assertTrue(file.exists());
      // The late tick's record comes first, starting with its time and a comma.
      assertTrue(Files.readString(file.toPath()).startsWith(late + ","));
    }
    finally
    {
      config.set(null, kept);
    }
  }
}
