/*
 * Deferred refresh of one ask-price cell, queued by MarketDataTable.scheduleUpdate; it shares the
 * table's askTimes and askScheduled maps and works under the table's rows lock.
 */
package app.columns;

import com.melsanex.common.Context;
import com.melsanex.platform.sdk.common.Instrument;

import task.Executable;

final class AskPriceTask implements Executable
{
  private Integer id;
  private int row, col;
  private Instrument inst;
  private MarketDataTable table;

  AskPriceTask(MarketDataTable table, Integer id, int row, int col, Instrument inst)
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
      long lastTime = (Long) table.askTimes.get(id);
      long now = System.currentTimeMillis();

      // Runs only after 1400 ms without a newer change; otherwise it requeues itself for lastTime
      // + 1500 (lastTime 10000, now 11000 gives 11500).
      if (lastTime > now - 1500 + 100)
      {
        Context.getLogWriter().scheduleTask(this, now + (1500 - (now - lastTime)));
        return;
      }
      table.cellOverrides.put(row + ":" + col, inst.getAskPrice());
      table.fireCellUpdated(row, col);
      // Clearing the flag lets the next ask change queue a fresh task.
      table.askScheduled.put(id, false);
    }
  }
}
