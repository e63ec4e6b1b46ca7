/*
 * Cancels child orders left open when a position changes, but only for net-orders accounts. It
 * looks up orders under the position's id and cancels each through OrderDirectory.
 */
package app.pridaria;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

import app.orders.PositionListenerAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class PositionClosedListener extends PositionListenerAdapter {

	@Override
	public final void positionChanged(Position position) {
		if (!ServiceHome.isNetOrdersAccount(position.getAccount())) return;
		List orders = OrderDirectory.findChildOrders(position.getId());
		if (CommonUtils.isEmpty((Collection) orders)) return;
		for (Iterator itr = orders.iterator(); itr.hasNext();) {
			MWOrder o = (MWOrder) itr.next();
			// Orders already filled or cancelled are skipped; each remaining order is cancelled by
			// its order id.
			if (o.isFilled() || o.isCancelled()) continue;
			CommonUtils.AppLogger.info("OrderDirectory::positionClosed() cancelling order: " + o);
			OrderDirectory.cancelOrder(o.getOrderId());
		}
	}
}
