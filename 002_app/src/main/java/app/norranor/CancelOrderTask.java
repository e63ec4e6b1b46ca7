/*
 * Wraps one order in a task whose execute step asks OrderDirectory to cancel it by order ID.
 */
package app.norranor;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import task.AbstractTask;

final class CancelOrderTask extends AbstractTask {
	private MWOrder order;
	
	CancelOrderTask(TwsListener listener, MWOrder order) {
		this.order = order;
	}
	
	@Override
	public final void execute() {
		OrderDirectory.cancelOrder(order.getOrderId());
	}
}
