package app.optionchain;

import app.orders.OrderListenerAdapter;

import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.AbstractService;

/**
 * Handle order events.
 */
final class OrderEventListener extends OrderListenerAdapter {
    /**
     * Every order event, including bulk removal with or without a service, leads to a full
     * updateOrders on this panel.
     */
    private OptionChainPanel controller;

    OrderEventListener(OptionChainPanel panel) {
        this.controller = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void removeAllOrders() {
        // No thread change here: updateOrders runs on whichever thread delivers the order event.
        // The order argument is never looked at.
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel, with service.
     */
    @Override
    public final void removeAllOrders(AbstractService service) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderRemoved(MWOrder order) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderRejected(MWOrder order) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderModified(MWOrder order) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderFilled(MWOrder order) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderCreated(MWOrder order) {
        this.controller.updateOrders();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update orders from chain panel.
     */
    @Override
    public final void orderCancelled(MWOrder order) {
        this.controller.updateOrders();
    }
}
