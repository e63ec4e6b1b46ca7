/*
 * Queued callback that passes a rejected order to the owning context's rejectOrder; unlike the
 * cancel, fill and modify tasks it runs without checking the wrapper.
 */
package app.study;

import task.AbstractTask;

import com.melsanex.platform.sdk.order_mgmt.Order;

final class RejectOrderTask extends AbstractTask {

    private OrderContextImpl owner;
    private Order order;

    RejectOrderTask(OrderContextImpl _owner, Order order) {
        owner = _owner;
        this.order = order;
    }

    @Override
    public final void execute() {
        owner.rejectOrder(order);
    }

}
