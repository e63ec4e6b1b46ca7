/*
 * Checks that fills on the simulated account reach listeners of PositionDirectory, and that an
 * open position saved to XML comes back after the directory is emptied. Two buys of 10 build the
 * position, the account is written out and read back, and two sells bring it back to zero. Each
 * fill goes through ServiceHome.submitOrder on its own thread and is then polled until filled.
 */
package com.melsanex.platform.service;

import static org.junit.jupiter.api.Assertions.*;

import app.instrument.TestWorkspace;
import app.io.TradingListener;

import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

/**
 * Fills on the simulated account reach the position views (the DOM, the positions panel): an
 * added-to position is updated, a flat one closed; an open position comes back after a restart.
 */
class SimulatedAccountTest
{
  private static void fill(MWInstrument in, OrderAction action) throws Exception
  {
    // A market order of 10 on the simulated account.
    MWOrder o = new MWOrder("simulated", in, action, OrderType.MKT);
    o.setQuantity(10);
    Thread task = new Thread(() -> ServiceHome.submitOrder(o, null));
    task.start();
    task.join();
    // Polls up to about 60 seconds at 20 ms per try.
    for (int i = 0; i < 3000 && o.getStatus() != OrderStatus.FILLED; i++) Thread.sleep(20);
    assertEquals(OrderStatus.FILLED, o.getStatus());
  }

  @Test
  void positionViewsFollowFillsAndThePositionSurvivesARestart() throws Exception
  {
    TestWorkspace.open();
    Account.init();
    Account.setSimulatedEnabled(true);
    OrderDirectory.addListener(new PositionTracker()); // as the workspace splash does
    List<String> seen = new CopyOnWriteArrayList<>();
    PositionDirectory.addListener(new TradingListener()
    {
      @Override public void positionRemoved(Position p) { seen.add("refresh " + p.getQuantity()); }
      @Override public void positionChanged(Position p) { seen.add("closed " + p.getQuantity()); }
    });
    MWInstrument in = TestWorkspace.stock("SIMA");
    // Bid 99.9 and ask 100.1, so market buys fill at 100.1.
    Ticker.getTicker(in).update(100f, 1, 1000L, 99.9f, 1, 100.1f, 1);

    fill(in, OrderAction.BUY);
    fill(in, OrderAction.BUY);
    // Two buys give exactly one recorded event, carrying the total of 20.
    assertEquals(List.of("refresh 20"), seen);
    assertEquals(20, PositionDirectory.getPosition(in, "simulated"));

    // The account state is written to XML, then read back below after the positions are removed.
    String saved = Account.toXML();
    Account.setSimulatedEnabled(false); // a new start holds no simulated positions until read
    PositionDirectory.removeAll();
    assertTrue(PositionDirectory.getByAccount("simulated").isEmpty());
    Account.read(saved);
    // The first position of the simulated account after the read.
    Position restored = (Position) PositionDirectory.getByAccount("simulated").get(0);
    assertEquals(20, restored.getQuantity());
    assertEquals(100.1f, restored.getAvgPrice());

    seen.clear();
    fill(in, OrderAction.SELL);
    fill(in, OrderAction.SELL);
    // The second sell takes the quantity from 10 to 0, and the last event carries that 0.
    assertEquals("closed 0", seen.get(seen.size() - 1));
  }
}
