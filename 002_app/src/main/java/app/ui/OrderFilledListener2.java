/*
 * For each filled order, queues a TradeHistoryLoadTask on the shared task queue instead of loading
 * inside the callback.
 */
package app.ui;

import app.orders.OrderListenerAdapter;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;

final class OrderFilledListener2 extends OrderListenerAdapter {
   @Override
   public final void orderFilled(MWOrder order) {
      // Only live fills trigger a reload; replayed and simulated fills are skipped.
      if (!order.isReplay() && !order.isSimulatedOrder()) {
         Context.getTaskQueue().submitTask(new TradeHistoryLoadTask(this, order));
      }
   }
}
