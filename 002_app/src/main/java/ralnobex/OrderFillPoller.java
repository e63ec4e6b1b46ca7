/*
 * Refreshes the service's orders until this order is filled, cancelled or rejected, rescheduling
 * itself through the log writer's scheduler. On its fourth run it stops polling and attaches a
 * PendingOrderWatcher to the order's ticker.
 */
package ralnobex;

import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;

import task.AbstractTask;

final class OrderFillPoller extends AbstractTask
{
  private RalnoBexService2 connection;
  private MWOrder order;
  private int attempts = 0;
  
  OrderFillPoller(PendingOrderWatcher watcher, RalnoBexService2 service, MWOrder order)
  {
    connection = service;
    this.order = order;
  }
  
  @Override
  public final void execute()
  {
    attempts += 1;
    
    // Default gap is 1.5 s; a refresh returning false makes it 3 s, and an exception keeps 1.5 s.
    long delay = 1500L;
    try {
      boolean refreshed = connection.refreshOrders(false);
      if (!refreshed) {
        delay = 3000L;
      }
    } 
    catch (Exception e) {
      e.printStackTrace();
    }
    if (order.isFilled()) return;
    if (order.isCancelled()) { return;
    }
    if (order.isRejected()) { return;
    }
    // after three polls, fall back to watching the ticker for changes
    if (attempts > 3) {
      order.getTicker().addPropertyChangeListener(new PendingOrderWatcher(order, connection));
      return;
    }
    Context.getLogWriter().scheduleTask(this, System.currentTimeMillis() + delay);
  }
}
