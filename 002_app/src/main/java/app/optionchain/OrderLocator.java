/*
 * Order lookup for the cell renderer that returns an order for a chain row's call instrument, or
 * null when there is none.
 */
package app.optionchain;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;

import java.util.Collection;
import java.util.List;

/**
 * Finds the order for an option's call instrument, preferring its active parent order.
 */
public final class OrderLocator extends OrderCellRenderer {

    public OrderLocator(OptionChainTableModel menu) {
        super(menu);
    }

    @Override
    protected final MWOrder findOrder(CallPutOption param) {
        // Rows without a call side show no order.
        if ((param == null) || (param.getCallTicker() == null)) {
            return null;
        }
        MWInstrument inst = param.getCallTicker().getInstrument();
        List<MWOrder> orders = OrderDirectory.findOrders(inst);
        if (CommonUtils.isEmpty((Collection) orders)) {
            return null;
        }
        // Only the first order found is used; if its parent is active and on the same instrument,
        // the parent is shown instead, so a child of a same-option parent order displays that
        // parent.
        MWOrder order = orders.get(0);
        MWOrder p = order.getParentOrder();
        if (p != null && p.isActive() && p.getInstrument().equals(inst)) {
            order = p;
        }
        return order;
    }
}
