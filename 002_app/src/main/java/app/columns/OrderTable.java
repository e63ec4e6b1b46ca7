/*
 * Table of orders kept in step with OrderDirectory, which calls it back as a TradingListener.
 * Filled orders are left out unless includeFilled is set; switching it rebuilds all rows. addOrder
 * places each order under its parent or ticker row and folds children on the same instrument into
 * it. Cancelled, rejected and, when hidden, filled orders are repainted and then removed by a task
 * queued on Context with 2000. Property events repaint the order's cell, its status cell and the
 * parent's row.
 */
package app.columns;

import app.io.TradingListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class OrderTable extends BaseTableModel implements TradingListener
{
  /**
   * False until setIncludeFilled changes it, so the constructor always skips filled orders.
   */
  private boolean includeFilled;

  public OrderTable()
  {
    List orders = OrderDirectory.getAllOrders();
    for (Iterator i = orders.iterator(); i.hasNext();)
    {
      MWOrder order = (MWOrder)i.next();
      if (order.isFilled() && !includeFilled) continue;
      addOrder(order);
    }
    // Listening starts only after the initial rows are in place; clear() stops it.
    OrderDirectory.addListener(this);
  }

  @Override
  public void clear()
  {
    super.clear();
    OrderDirectory.removeListener(this);
  }

  public void setIncludeFilled(boolean b)
  {
    if (b == includeFilled) return;
    includeFilled = b;
    // Rows are rebuilt from the directory, not patched, with the same filter as the constructor.
    clearRows();
    List orders = OrderDirectory.getAllOrders();
    for (Iterator i = orders.iterator(); i.hasNext();)
    {
      MWOrder order = (MWOrder)i.next();
      if (order.isFilled() && !includeFilled) continue;
      addOrder(order);
    }
  }

  public boolean isIncludeFilled()
  {
    return includeFilled;
  }

  @Override
  public void removeAllOrders()
  {
    clearRows();
  }

  @Override
  public void removeAllOrders(AbstractService service)
  {
    // Iterates a copy and collects matches first, so the rows are not changed during the loop.
    List<MWOrder> rowsCopy = new ArrayList(getRows());
    List<MWOrder> servOrders = new ArrayList();
    for (MWOrder order : rowsCopy)
    {
      // Orders match by identity of their primary service, not by equals.
      if (order.getPrimaryService() == service)
        servOrders.add(order);
    }

    if (CommonUtils.isEmpty(servOrders)) return;
    removeRowsAndUnlisten(servOrders);
  }

  @Override
  public void orderCancelled(final MWOrder order)
  {
    // Cancel and reject share refreshOrder's repaint-then-remove path.
    refreshOrder(order);
  }

  @Override
  public void orderRejected(final MWOrder order)
  {
    refreshOrder(order);
  }

  // Repaints the order's row and drops it from the table after a short delay
  private void refreshOrder(final MWOrder o)
  {
    synchronized (rows)
    {
      int row = rows.indexOf(o);
      // Orders not shown get no repaint and no removal task.
      if (row < 0) return;
      fireTableRowsUpdated(row, row);
    }
    Context.scheduleTask(() -> removeOrder(o), 2000);
  }

  @Override
  public void orderCreated(MWOrder o)
  {
    synchronized (rows)
    {
      // Duplicates and, unless includeFilled is set, filled orders are skipped.
      if (rows.contains(o)) return;
    }
    if (o.isFilled() && !includeFilled) return;
    addOrder(o);
  }

  @Override
  public void orderModified(MWOrder o)
  {
    if (o == null) return;
    synchronized (rows)
    {
      int row = rows.indexOf(o);
      if (row >= 0)
      {
        fireTableRowsUpdated(row, row);
        return;
      }
    }
    // A child that has no row may be shown through its active parent, so the parent's row is
    // repainted instead.
    if (o.hasParent())
    {
      MWOrder parent = o.getParentOrder();
      if (parent != null && parent.isActive())
      {
        synchronized (rows)
        {
          int row = rows.indexOf(parent);
          if (row >= 0)
          {
            fireTableRowsUpdated(row, row);
            return;
          }
        }
      }
    }
    // Only orders with no row for themselves or an active parent get added.
    if (o.isFilled() && !includeFilled) return;
    addOrder(o);
  }

  @Override
  public void orderRemoved(MWOrder o)
  {
    removeOrder(o);
  }

  @Override
  public void orderFilled(final MWOrder o)
  {
    synchronized (rows)
    {
      int row = rows.indexOf(o);
      // Orders not shown are ignored; shown ones are removed after the delay only while filled
      // orders are hidden.
      if (row < 0) return;
      fireTableRowsUpdated(row, row);
    }
    if (includeFilled) return;
    Context.scheduleTask(() -> removeOrder(o), 2000);
  }

  private void removeOrder(MWOrder order)
  {
    removeRow(order);
  }

  // Inserts the order below its parent or ticker row; child orders on the same instrument are folded into it
  private void addOrder(MWOrder order)
  {
    order.resolveClosingOrders();
    MWInstrument inst = order.getInstrument();
    if (inst == null) return;
    MWOrder parent = order.getParentOrder();
    // A child of an unfilled parent on the same instrument gets no row of its own; the parent's
    // row stands for it.
    if (parent != null && !parent.isFilled() && parent.getInstrument().equals(inst)) return;
    Ticker ticker = Ticker.getTicker(order.getInstrument());
    List<String> children = order.getChildren();
    List<MWOrder> childOrders = new ArrayList();
    if (!CommonUtils.isEmpty(children))
    {
      for (String id : children)
      {
        MWOrder child = OrderDirectory.findOrder(id);
        // Children are looked up by order id, falling back to the original id.
        if (child == null) child = OrderDirectory.findByOrigId(id);
        if (child != null && child.getInstrument().equals(inst))
          childOrders.add(child);
      }
    }
    // An unfilled order takes its same-instrument children's rows away so they are not listed
    // twice.
    if (!CommonUtils.isEmpty(childOrders) && !order.isFilled())
    {
      for (MWOrder child : childOrders)
      {
        removeOrder(child);
      }
    }
    int row = 0;
    synchronized (rows)
    {
      // Default slot is just below the ticker row; with the ticker at index 3 the order goes to 4,
      // and with no ticker row, to 0.
      row = rows.indexOf(ticker) + 1;
      if (parent != null)
      {
        row = rows.indexOf(parent) + 1;
        // If the parent has no row, indexOf gives -1, so the row is 0 and the ticker slot is used
        // instead.
        if (row <= 0)
          row = rows.indexOf(ticker) + 1;
      }
      else if (!CommonUtils.isEmpty(childOrders))
      {
        for (MWOrder child : childOrders)
        {
          int childRow = rows.indexOf(child);
          // The last child still found in the table sets the slot, so the order is inserted at
          // that child's index.
          if (childRow >= 0) row = childRow;
        }
      }
    }
    insertRow(order, row);
  }

  @Override
  public void orderUpdated(MWOrder o)
  {
  }

  @Override
  public void orderStatusChanged(String oldStatus, String newStatus)
  {
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (!ready) return;
    MWOrder order = (MWOrder)evt.getSource();
    onOrderPropertyChanged(order, evt);
    // The parent is refreshed too, since it may be the row that shows this child.
    if (order.hasParent())
      onOrderPropertyChanged(order.getParentOrder(), evt);
  }

  private void onOrderPropertyChanged(MWOrder order, PropertyChangeEvent evt)
  {
    String propertyName = evt.getPropertyName();
    // An adjusted change is shown as a change of the status column.
    if (propertyName == "adjusted")
      propertyName = "status";
    int col = columnSet.indexOf(propertyName);
    if (col < 0) return;
    synchronized (rows)
    {
      int row = rows.indexOf(order);
      if (row < 0) return;
      // The old value is kept under row:col in cellOverrides before the repaint.
      cellOverrides.put(row + ":" + col, evt.getOldValue());
      fireCellUpdated(row, col);

      int statusCol = columnSet.indexOf("status");
      if (statusCol < 0) return;
      // The status cell is repainted too whenever another column of the order changes.
      if (col != statusCol)
        fireCellUpdated(row, statusCol);
    }
  }
}
