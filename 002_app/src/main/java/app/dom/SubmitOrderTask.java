/*
 * Sends one order from the panel. An order carrying a stop/trail or limit child goes through
 * updateOrderBrackets with both children, either of which may be null; otherwise it is submitted
 * alone. Any MWException is thrown to the caller.
 */
package app.dom;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import task.AbstractTask;

final class SubmitOrderTask extends AbstractTask
{
    SubmitOrderTask(OrderPanel orderpanel, MWOrder mworder)
    {
        panel = orderpanel;
        order = mworder;
    }

    private MWOrder order;
    private OrderPanel panel;

    @Override
    public final void execute() throws MWException
    {
        if (order.getStopTrailOrder() != null || order.getLimitOrder() != null)
            ServiceHome.updateOrderBrackets(order, order.getStopTrailOrder(), order.getLimitOrder(), panel);
        else
            ServiceHome.submitOrder(order, panel);
    }
}
