/*
 * Asks the filled order's primary service to reload its trade history. An MWException is printed
 * and not rethrown, so execute returns normally.
 */
package app.ui;

import com.melsanex.common.MWException;
import com.melsanex.platform.databean.MWOrder;

import task.AbstractTask;

final class OrderHistoryTask extends AbstractTask {
    private MWOrder order;

    OrderHistoryTask(OrderFillListener orderFillListener, MWOrder order) {
        this.order = order;
    }

    @Override
    public final void execute() {
        try {
            this.order.getPrimaryService().loadTradeHistory();
        } catch (MWException e) {
            e.printStackTrace();
        }
    }
}
