/*
 * Deferred cell update for an OptionChainTableModel that copies one option property into
 * lastPrices and refreshes the cell, rescheduling itself while the key's last update is too
 * recent. All work happens while holding owner.options, the lock the renderers also take around
 * refreshCell.
 */
package app.optionchain;

import com.melsanex.common.Context;
import com.melsanex.platform.databean.CallPutOption;
import task.Executable;

final class DelayedOrderUpdate implements Executable
{
  private String key;
  private int row, column;
  private CallPutOption option;
  private String property;
  private OptionChainTableModel owner;
  
  DelayedOrderUpdate(OptionChainTableModel owner, String key, int row, int column, CallPutOption option, String property)
  {
    this.owner = owner;
    this.key = key;
    this.row = row;
    this.column = column;
    this.option = option;
    this.property = property;
  }
  
  @Override
  public final void execute()
  {
    // A negative row means there is no cell to update.
    if (row < 0) return;
    synchronized(owner.options)
    {
      // The key must already be in lastUpdateTimes, since its value is unboxed to a long.
      long time = (Long) owner.lastUpdateTimes.get(key);
      // Throttle updates: reschedule if the last update was too recent
      if (time > System.currentTimeMillis() - 1500L + 100L)
      {
        // The delay is what remains of a 1500 ms window since time: an update 600 ms ago gives t =
        // 900, so the task runs again about 900 ms later.
        long t = 1500L - (System.currentTimeMillis() - time);
        Context.getLogWriter().schedule(this, System.currentTimeMillis() + t);
        return;
      }
      
      // Values are keyed "row:column", so row 3, column 5 is stored under "3:5".
      owner.lastPrices.put(row+":"+column, option.getProperty(property));
      owner.refreshCell(row, column);
      owner.pendingUpdates.put(key, false);
    }
  }
  
}
