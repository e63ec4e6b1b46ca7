/*
 * Order listener that queues a TradeHistoryTask for each filled order that is neither a replay nor
 * a simulated order.
 */
package app.ui;

import app.orders.OrderListenerAdapter;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;

final class OrderFilledListener3 extends OrderListenerAdapter {
   @Override
   public final void orderFilled(MWOrder order) {
      if (!order.isReplay() && !order.isSimulatedOrder()) {
         Context.getTaskQueue().submitTask(new TradeHistoryTask(this, order));
      }

   }
}
