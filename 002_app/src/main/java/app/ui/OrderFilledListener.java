package app.ui;

import app.orders.OrderListenerAdapter;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;

// handles when an order is filled
// for live (not replayed or simulated) orders it queues
// a reload of the trade history

final class OrderFilledListener extends OrderListenerAdapter {
  @Override
  public final void orderFilled(MWOrder order) {
    if (!order.isReplay() && !order.isSimulatedOrder()) {
      // The reload runs on the task queue rather than in the fill callback.
      Context.getTaskQueue().submitTask(new LoadTradeHistoryTask(this, order));
    }
  }
}
