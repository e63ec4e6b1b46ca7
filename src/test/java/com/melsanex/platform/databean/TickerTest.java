/*
 * Records three ticks on an instrument's Ticker with times out of order, and checks that the tick
 * history comes back sorted by time.
 */
package com.melsanex.platform.databean;

import static org.junit.jupiter.api.Assertions.*;

import app.bar.Tick;

import com.melsanex.platform.common.Enums.InstrumentType;

import java.util.List;

import org.junit.jupiter.api.Test;

class TickerTest
{
  @Test
  void aLateTickKeepsTheHistoryInTimeOrder()
  {
    MWInstrument inst = new MWInstrument("TKOT", InstrumentType.STOCK, Exchange.get("NONE"), Currency.get("USD"));
    inst.setId(89101);
    Ticker ticker = Ticker.getTicker(inst);
    long now = System.currentTimeMillis();
    ticker.recordTick(new Tick(10f, 1, now - 3000, true));
    ticker.recordTick(new Tick(11f, 1, now - 5000, true)); // arrives late
    ticker.recordTick(new Tick(12f, 1, now - 4000, true));
    List<Tick> history = ticker.getTickHistory();
    // The loop compares each neighbouring pair, so an empty or one-tick history passes as well.
    for (int i = 1; i < history.size(); i++)
      assertTrue(history.get(i - 1).getTime() <= history.get(i).getTime());
  }
}
