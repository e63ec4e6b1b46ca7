/*
 * Queued callback that has the owning context apply a fill to an order and refresh the order
 * monitor, skipped when the owner has no wrapper or the wrapper reports running.
 */
package app.study;

import task.AbstractTask;

import com.melsanex.platform.sdk.order_mgmt.Order;

final class FillOrderTask extends AbstractTask {

    private OrderContextImpl owner;
    private Order order;

    FillOrderTask(OrderContextImpl _owner, Order order) {
        owner = _owner;
        this.order = order;
    }

    @Override
    public final void execute() {
        if (owner.context == null || owner.context.isRunning()) {
            return;
        }

        owner.fillOrder(order);
        owner.context.getOrderMonitor().refresh();
    }

}
