/*
 * Collects newly created orders for one instrument into a list. Once that list is as long as the
 * target list, it unregisters itself and wakes a thread waiting on the target list.
 */
package com.melsanex.platform.databean;

import app.orders.OrderListenerAdapter;

import java.util.List;

final class OrderCreatedListener 
  extends OrderListenerAdapter
{
  OrderCreatedListener(EntryExitStrategy strategy, MWInstrument instr, List orderList, List targetList)
  {
    instrument = instr;
    orders = orderList;
    targetOrders = targetList;
  }

  @Override
  public final void orderCreated(MWOrder order)
  {
    // Instruments are compared by identity, not equals.
    if (order.getInstrument() != instrument)
      return;
    if (!orders.contains(order))
      orders.add(order);
    if (orders.size() == targetOrders.size())
    {
      OrderDirectory.removeListener(this);
      // Object.notify needs the monitor of targetOrders to be held, or it throws
      // IllegalMonitorStateException.
      synchronized (targetOrders)
      {
        targetOrders.notify();
      }
    }
  }

  private MWInstrument instrument;
  private List orders;
  private List targetOrders;
}
