package app.optionchain;

import task.AbstractTask;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

/**
 * Task that submits an order for the option chain panel.
 */
final class OrderSubmitTask extends AbstractTask {
    private MWOrder order;
    private OptionChainPanel2 panel;

    OrderSubmitTask(OptionChainPanel2 panel, MWOrder order) {
        this.panel = panel;
        this.order = order;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute() {
        // The order and panel are fixed when the task is built. The same order object is submitted
        // each time execute runs.
        ServiceHome.submitOrder(this.order, this.panel);
    }
}
