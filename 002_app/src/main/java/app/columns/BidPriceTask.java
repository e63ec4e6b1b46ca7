/*
 * Deferred refresh of one bid-price cell, queued by MarketDataTable.scheduleUpdate; it reads
 * bidTimes and clears bidScheduled under the table's rows lock.
 */
package app.columns;

import com.melsanex.common.Context;
import com.melsanex.platform.sdk.common.Instrument;

import task.Executable;

final class BidPriceTask implements Executable
{
  private Integer id;
  private int row, col;
  private Instrument inst;
  private MarketDataTable table;

  BidPriceTask(MarketDataTable table, Integer id, int row, int col, Instrument inst)
  {
    this.table = table;
    this.id = id;
    this.row = row;
    this.col = col;
    this.inst = inst;
  }

  @Override
  public final void execute()
  {
    synchronized (table.rows)
    {
      long lastTime = (Long) table.bidTimes.get(id);
      long now = System.currentTimeMillis();

      // A change less than 1400 ms old pushes the run back to lastTime + 1500: lastTime 5000 and
      // now 6000 reschedule at 6500.
      if (lastTime > now - 1500 + 100)
      {
        Context.getLogWriter().scheduleTask(this, now + (1500 - (now - lastTime)));
        return;
      }
      table.cellOverrides.put(row + ":" + col, inst.getBidPrice());
      table.fireCellUpdated(row, col);
      // Resetting the flag lets the next bid change queue a new task.
      table.bidScheduled.put(id, false);
    }
  }
}
