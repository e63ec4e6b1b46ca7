/*
 * Base model for tables that show live prices, turning bean property events into cell repaints.
 * propertyChange throttles each row:col cell to one repaint per 300 ms, using a one-shot Swing
 * timer for the trailing event. Price properties also keep the old value in cellOverrides and go
 * through the subclass updateRow into scheduleUpdate, which queues one Bid, Ask or Last price task
 * per id. The tasks and this class share the per-id time and flag maps and all lock rows.
 */
package app.columns;

import base.PropertyBean;

import com.melsanex.common.Context;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Instrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MarketDataTable extends BaseTableModel
{
  public MarketDataTable()
  {
  }

  public MarketDataTable(TableConfig tableConfig)
  {
    super(tableConfig);
  }

  public MarketDataTable(ColumnConfig[] columns)
  {
    super(columns);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Events before the model is ready, for columns not shown or for beans no longer in the table
    // are ignored.
    if (!ready) return;
    String name = evt.getPropertyName();
    int col = columnSet.indexOf(name);
    if (col < 0) return;
    PropertyBean obj = (PropertyBean) evt.getSource();
    int row = indexOf(obj);
    if (row < 0) return;
    List rowsCopy = rows;
    if (rowsCopy == null) return;
    String key = row + ":" + col;

    // Repeated events for the same cell within 300 ms collapse into one delayed repaint
    long time = System.currentTimeMillis();
    Long lastTime = getLastEventTime(key);
    // Example: last event at 1000, this one at 1120, so the trailing repaint waits 180 ms.
    if (lastTime != null && lastTime > time - 300)
    {
      scheduleTrailingUpdate(obj, key, col, lastTime + 300 - time);
      return;
    }
    setEventTime(key, time);

    // Holding rows keeps the row index and cellOverrides consistent with the scheduled price
    // tasks, which take the same lock.
    synchronized (rowsCopy)
    {
      switch (name)
      {
        case "bidPrice":
        case "askPrice":
        case "lastPrice":
        case "closeBuyPrice":
        case "closeSellPrice":
          Object oldVal = evt.getOldValue();
          if (oldVal != null)
            cellOverrides.put(key, oldVal);
          // Subclasses map the bean to an id and Instrument and call scheduleUpdate with this row
          // and column.
          updateRow(obj, name, row, col);
          break;
        case "dayVolume":
          long old = ((Number)evt.getOldValue()).longValue();
          long cur = ((Number)evt.getNewValue()).longValue();
          // Volume changes that do not alter the formatted text cause no repaint.
          if (Ticker.formatVolume(old).equals(Ticker.formatVolume(cur))) return;
          break;
        case "lastTimestamp":
          old = (Long)evt.getOldValue();
          cur = (Long)evt.getNewValue();
          // Timestamps within the same whole second, such as 5001 and 5999, both give 5 and are
          // skipped.
          if (old / 1000 == cur / 1000) return;
          break;
      }
      // Price cases and every property not listed above reach this immediate repaint.
      fireCellUpdated(row, col);
    }
  }

  /**
   * Implementations receive (bean, property, row, column) in that order.
   */
  protected abstract void updateRow(PropertyBean obj, String property, int row, int col);

  // Coalesces price updates per id: one refresh task is pending at a time and fires 1.5 s after the last change
  protected final void scheduleUpdate(int id, int row, int col, String property, Instrument inst)
  {
    List rowsCopy = rows;
    if (rowsCopy == null) return;
    synchronized (rowsCopy)
    {
      long time = System.currentTimeMillis();
      // lastPrice feeds the Last task, bidPrice and closeSellPrice the Bid task, and any other
      // property the Ask task.
      if (property == "lastPrice")
      {
        lastTimes.put(id, time);
        Boolean f = (Boolean) lastScheduled.get(id);
        // The time is stored before this check, so a pending task sees the newer change and pushes
        // itself back.
        if (f != null && f)
          return;
        lastScheduled.put(id, true);
        Context.getLogWriter().scheduleTask(new LastPriceTask(this, id, row, col, inst), time + 1500);
      }
      else if (property == "bidPrice" || property == "closeSellPrice")
      {
        bidTimes.put(id, time);
        Boolean f = (Boolean) bidScheduled.get(id);
        if (f != null && f)
          return;
        bidScheduled.put(id, true);
        Context.getLogWriter().scheduleTask(new BidPriceTask(this, id, row, col, inst), time + 1500);
      }
      else
      {
        askTimes.put(id, time);
        Boolean f = (Boolean) askScheduled.get(id);
        if (f != null && f)
          return;
        askScheduled.put(id, true);
        Context.getLogWriter().scheduleTask(new AskPriceTask(this, id, row, col, inst), time + 1500);
      }
    }
  }

  private Long getLastEventTime(String key)
  {
    synchronized (eventTimes)
    {
      return (Long) eventTimes.get(key);
    }
  }

  private void scheduleTrailingUpdate(final PropertyBean obj, final String key, final int col, long delay)
  {
    synchronized (pendingCells)
    {
      // A key already in the set already has a timer, so at most one trailing repaint waits per
      // cell.
      if (!pendingCells.add(key)) return;
    }
    javax.swing.Timer timer = new javax.swing.Timer((int) delay, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        synchronized (pendingCells)
        {
          // Removing the key first lets later events start a new timer.
          pendingCells.remove(key);
        }
        if (!ready) return;
        List rowsCopy = rows;
        if (rowsCopy == null) return;
        // Recording the time makes events within the next 300 ms throttle against this repaint.
        setEventTime(key, System.currentTimeMillis());
        synchronized (rowsCopy)
        {
          // The row is looked up again because rows may have moved since the timer started.
          int row = indexOf(obj);
          if (row >= 0) fireCellUpdated(row, col);
        }
      }
    });
    // One-shot timer; javax.swing.Timer runs the listener on the event dispatch thread.
    timer.setRepeats(false);
    timer.start();
  }

  private void setEventTime(String key, long time)
  {
    synchronized (eventTimes)
    {
      eventTimes.put(key, time);
    }
  }

  /**
   * Per-id flags for a queued Bid, Ask or Last task; package-visible for those tasks.
   */
  Map bidScheduled = new HashMap();
  Map askScheduled = new HashMap();
  Map lastScheduled = new HashMap();

  /**
   * Per-id time of the latest change of each kind, read by the tasks to decide whether to wait
   * longer.
   */
  Map bidTimes = new HashMap();
  Map askTimes = new HashMap();
  Map lastTimes = new HashMap();
  /**
   * Time of the last repaint for each row:col key.
   */
  private Map eventTimes = new HashMap();
  /**
   * row:col keys that have a trailing timer waiting.
   */
  private Set pendingCells = new HashSet();
}
