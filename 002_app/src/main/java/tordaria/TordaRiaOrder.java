/*
 * Order watcher whose poll step asks the connection to refresh one order by account ID and order
 * ID; with no order attached, the poll reports false without calling the connection.
 */
package tordaria;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.PendingOrderWatcher;

final class TordaRiaOrder extends PendingOrderWatcher {

    private TordaRiaService2 connection;

    TordaRiaOrder(TordaRiaService2 connection, MWOrder order, AbstractService service) {
        super(order, service);
        this.connection = connection;
    }

    @Override
    protected final boolean requestPoll() {
        return (this.order == null) ? false : this.connection.updateOrder2(this.order.getAccountID(), this.order.getOrderId());
    }
}
