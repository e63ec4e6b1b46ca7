/*
 * Deferred refresh of one last-price cell, queued by MarketDataTable.scheduleUpdate; it shares
 * lastTimes and lastScheduled with the table and works under its rows lock.
 */
package app.columns;

import com.melsanex.common.Context;
import com.melsanex.platform.sdk.common.Instrument;

import task.Executable;

final class LastPriceTask implements Executable
{
  private Integer id;
  private int row, col;
  private Instrument inst;
  private MarketDataTable table;

  LastPriceTask(MarketDataTable table, Integer id, int row, int col, Instrument inst)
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
      long lastTime = (Long) table.lastTimes.get(id);
      long now = System.currentTimeMillis();

      // A last-price change newer than 1400 ms reschedules the task for lastTime + 1500, e.g.
      // lastTime 2000 and now 3000 give 3500.
      if (lastTime > now - 1500 + 100)
      {
        Context.getLogWriter().scheduleTask(this, now + (1500 - (now - lastTime)));
        return;
      }
      table.cellOverrides.put(row + ":" + col, inst.getLastPrice());
      table.fireCellUpdated(row, col);
      // Clearing the flag allows the next change to queue another task.
      table.lastScheduled.put(id, false);
    }
  }
}
