/*
 * Carries one open-order report (contract, numeric ID, order and order state) as a task. Its
 * execute step resolves the contract to a platform instrument through the listener, then passes
 * everything on to create or update the order.
 */
package app.norranor;

import com.ib.client.Contract;
import com.ib.client.Order;
import com.ib.client.OrderState;
import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import task.AbstractTask;

final class OpenOrderTask extends AbstractTask {
	private TwsListener listener;
	private Contract contract;
	private Order order;
	private OrderState orderState;
	private int orderId;
	
	OpenOrderTask(TwsListener listener, Contract contract, int orderId, Order order, OrderState state) {
		this.listener = listener;
		this.contract = contract;
		this.orderId = orderId;
		this.order = order;
		this.orderState = state;
	}
	
	@Override
	public final void execute() {
		MWInstrument inst = listener.createInstrument(contract);
		// An unresolved contract is logged by its local symbol and dropped.
		if(inst == null) {
			CommonUtils.AppLogger.warning("TWSServiceListener::openOrder() unable to resolve instrument " + contract.m_localSymbol);
			return;
		}
		listener.createOrUpdateOrder(orderId+"", inst, order, orderState);
	}
}
