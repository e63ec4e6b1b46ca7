package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.service.PositionTracker;
import com.melsanex.platform.service.ServiceHome;

import org.junit.jupiter.api.Test;

/** The simulated account's trade history as the next start reads it back from the workspace. */
class TradeHistoryRestartTest
{
  private static void fill(MWInstrument in, OrderAction action) throws Exception
  {
    MWOrder o = new MWOrder("simulated", in, action, OrderType.MKT);
    o.setQuantity(10);
    Thread task = new Thread(() -> ServiceHome.submitOrder(o, null));
    task.start();
    task.join();
    assertEquals(OrderStatus.FILLED, o.getStatus());
  }

  private static TradeHistory entry(MWInstrument in)
  {
    return ((java.util.Collection<TradeHistory>) TradeHistoryDirectory.getAll()).stream().filter(th -> th.isEntry() && th.getInstrument() == in).findFirst().get();
  }

  @Test
  void restoredRowsShowTheProfitTheyShowedBefore() throws Exception
  {
    TestWorkspace.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
    MWInstrument in = TestWorkspace.stock("THRA");
    Ticker t = Ticker.getTicker(in);
    t.update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    fill(in, OrderAction.BUY); // 10 @ 100.10
    t.update(100.5f, 1, 2000L, 100.5f, 1, 100.7f, 1);
    fill(in, OrderAction.SELL); // 10 @ 100.50: 4.00 made, the position is closed
    assertEquals(4.0, entry(in).getPnl(), 0.001);
    MWInstrument held = TestWorkspace.stock("THRB");
    Ticker u = Ticker.getTicker(held);
    u.update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);
    fill(held, OrderAction.BUY); // 10 @ 100.10 still held: -2.00 at the bid
    assertEquals(-2.0, entry(held).getPnl(), 0.001);

    t.update(101f, 1, 3000L, 101f, 1, 101.2f, 1); // the price moves on after the round trip
    u.update(0f, 0, 0L, 0f, 0, 0f, 0); // and the held one has no quote yet after the start
    ServiceHome.loadSimulatedHistory(); // what the next start reads
    assertEquals(3, TradeHistoryDirectory.getAll().size());
    assertEquals(4.0, entry(in).getPnl(), 0.001);
    assertEquals(-2.0, entry(held).getPnl(), 0.001);
  }
}
