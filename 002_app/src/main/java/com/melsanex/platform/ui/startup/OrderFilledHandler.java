/*
 * Reloads trade history after an order fills, but only for live orders whose account maps to a
 * service that supports order history.
 */
package com.melsanex.platform.ui.startup;

import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.service.ServiceInstance;

import app.orders.OrderListenerAdapter;

final class OrderFilledHandler extends OrderListenerAdapter {
	OrderFilledHandler(WorkspaceSplash splash) {
	}

	public final void orderFilled(MWOrder ord) {
		if (ord.isReplay() || ord.isSimulatedOrder()) return;
		ServiceInstance instance = ServiceHome.getServiceForAccount(ord.getAccount());
		if (instance == null) return;
		if (!instance.getPrimaryDescriptor().supportsOrderHistory()) return;
		// The reload is handed to Context.submitTask rather than run inside the order callback; a
		// failure there is only printed.
		Context.submitTask(() -> {
			try {
				ord.getPrimaryService().loadTradeHistory();
			} catch (MWException e) {
				e.printStackTrace();
			}
		});
	}
}
