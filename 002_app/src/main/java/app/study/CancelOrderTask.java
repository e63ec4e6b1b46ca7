/*
 * Queued callback that tells the study an order was cancelled, then refreshes the order monitor;
 * it does nothing when the owner has no wrapper or the wrapper reports running.
 */
package app.study;

import task.AbstractTask;

import com.melsanex.platform.sdk.order_mgmt.Order;

final class CancelOrderTask extends AbstractTask {

    private OrderContextImpl owner;
    private Order order;

    CancelOrderTask(OrderContextImpl _owner, Order order) {
        owner = _owner;
        this.order = order;
    }

    @Override
    public final void execute() {

        if (owner.context == null || owner.context.isRunning()) {
            return;
        }
        owner.context.getStudy().onOrderCancelled(owner, order);
        owner.context.getOrderMonitor().refresh();
    }
}
