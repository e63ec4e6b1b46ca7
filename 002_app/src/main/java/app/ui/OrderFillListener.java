/*
 * On a non-replay fill of a non-simulated order whose account has a service supporting order
 * history, queues an OrderHistoryTask on the context task queue.
 */
package app.ui;

import app.orders.OrderListenerAdapter;
import com.melsanex.common.Context;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

final class OrderFillListener extends OrderListenerAdapter {
    @Override
    public final void orderFilled(MWOrder order) {
        if (!order.isReplay()) {
            ServiceInstance tradingForAccount;
            // The assignment inside the condition runs only for non-simulated orders, because ||
            // short-circuits.
            if (order.isSimulatedOrder() || (tradingForAccount = ServiceHome.getServiceForAccount(order.getAccount()))
                    == null || !tradingForAccount.getPrimaryDescriptor().supportsOrderHistory()) {
                return;
            }
            Context.getTaskQueue().add(new OrderHistoryTask(this, order));
        }
    }
}
