/*
 * Base class for triggers that react to a chart bar series and to the order directory. Bar and
 * order callbacks become tasks on the shared task queue, and each task calls the subclass hook
 * onTriggered through the synchronized dispatchBarEvent. Subclasses read prices through
 * getMarketPrice, getReferencePrice and averageRange, and move the tracked order with
 * adjustOrderPrice. The usual call order is setContext, then start or activate; deactivate removes
 * the listeners, disposes the context and drops the registry entry. The dispatching flag is shared
 * by the callbacks and dispatchBarEvent, so a burst of in-bar updates turns into a single queued
 * dispatch.
 */
package ixlanor;

import app.bar.Bar;
import app.chart.ChartEventListener;
import app.chart.DataLoadListener;
import app.io.TradingListener;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.common.Enums.TriggerType;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.Enums.BarData;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class Trigger implements ChartEventListener, TradingListener {
    /**
     * Only start and activate set this to true. While it is false, queued dispatches return at
     * once and the order callbacks ignore events.
     */
    private boolean active = false;
    /**
     * getOrder and the order callbacks act only when this is ORDER. For any other type they return
     * null or do nothing.
     */
    protected TriggerType triggerType;
    /**
     * This is the key under which TriggerRegistry holds this trigger. orderStatusChanged re-keys
     * it when the broker assigns a new id.
     */
    protected String orderId;
    protected TrailSeries context;
    private Instrument instrument;
    // set while a bar event is queued or being handled; further bar updates are skipped meanwhile
    private boolean dispatching = false;

    /**
     * Registers with the order directory at construction, so order callbacks can arrive before
     * start. deactivate removes the registration.
     */
    public Trigger() {
        OrderDirectory.addListener(this);
    }

    public abstract String getIdentifier();

    /**
     * Moves the series listener from the old context to the new one, and passing null just
     * detaches. The old context is not disposed here, unlike in deactivate.
     */
    public final void setContext(TrailSeries trailSeries) {
        if (context != null) {
            context.getSeries().removeListener(this);
            context = null;
        }
        context = trailSeries;
        if (context != null) context.getSeries().addListener(this);
    }

    /**
     * Does the same as start(null): the series listener is re-added, the context reloads with no
     * relay, and the trigger is marked active.
     */
    public final void detach() {
        start(null);
    }

    /**
     * Needs a non-null context. With a listener, the reload goes through DataLoadedRelay, so
     * onLoaded queues this trigger's newBar dispatch before the caller hears about the load.
     */
    public final void start(DataLoadListener listener) {
        context.getSeries().addListener(this);
        if (listener != null)
            context.reloadWith(new DataLoadedRelay(this, listener));
        else
            context.reload();
        active = true;
    }

    /**
     * Works like start but skips the reload, so no post-load dispatch is queued.
     */
    public final void activate() {
        context.getSeries().addListener(this);
        active = true;
    }

    /**
     * active is cleared first so tasks already on the queue return early when they run. Clearing
     * context makes later bar callbacks return at their null check.
     */
    public final void deactivate() {
        active = false;
        if (context != null) {
            context.getSeries().removeListener(this);
            context.dispose();
        }
        context = null;
        instrument = null;
        OrderDirectory.removeListener(this);
        TriggerRegistry.unregister(orderId);
    }

    public final boolean isActive() {
        return active;
    }

    public final String getOrderId() {
        return orderId;
    }

    public final void setOrderId(String s) {
        orderId = s;
    }

    /**
     * Returns null unless the trigger tracks an order; otherwise it looks the order up in the
     * directory by the current orderId.
     */
    public final MWOrder getOrder() {
        if (triggerType != TriggerType.ORDER)
            return null;
        return OrderDirectory.findOrder(orderId);
    }

    public final TrailSeries getContext() {
        return context;
    }

    /**
     * Synchronized, so onTriggered never runs twice at once for one trigger. dispatching is
     * cleared on the inactive path and in finally even when onTriggered throws, so later updates
     * can queue again. The bar argument is not read.
     */
    final synchronized void dispatchBarEvent(Bar bar, boolean newBar) {
        if (!active) {
            dispatching = false;
            return;
        }
        dispatching = true;
        try {
            onTriggered(newBar);
        } finally {
            dispatching = false;
        }
    }

    /**
     * Hook for subclasses. newBar is true when a new bar starts or data finishes loading. It is
     * false for in-bar updates, ticks and updates to the tracked order.
     */
    public void onTriggered(boolean newBar) {
    }

    /**
     * An order that is filled, cancelled or rejected is left alone. A new order that has not been
     * placed only stores the adjusted aux price and is not sent; an order already placed goes to
     * submitOrder, which modifies it.
     */
    protected final void adjustOrderPrice(float price) {
        MWOrder order = getOrder();
        if (order == null || order.isFilled() || order.isCancelled() || order.isRejected())
            return;
        order.setAdjustedAuxPrice(price);
        if (order.isNew())
            return;
        MWOrder orderToSubmit = order;
        if (orderToSubmit != null && !orderToSubmit.isFilled() && !orderToSubmit.isCancelled() && !orderToSubmit.isRejected())
            submitOrder(orderToSubmit);
    }

    /**
     * The loop runs once: done is set after success and after MWException alike, so a failed place
     * or modify is not retried.
     */
    private void submitOrder(MWOrder order) {
        // Terminal orders are skipped here too, because submitOrder can be reached with an order
        // that changed state after the caller's checks.
        if (order == null || order.isFilled() || order.isCancelled() || order.isRejected())
            return;
        boolean done = false;
        do {
            if (done)
                break;
            try {
                if (order.isNew()) {
                    // The floor is 100 ticks; with a min tick of 0.01, a limit below 1.00 is
                    // logged. The check only logs, and the order is placed anyway.
                    if (order.isLimit() && order.getLimitPrice() < 100D * order.getInstrument().getMinTick()) {
                        CommonUtils.log.severe((new StringBuilder("Limit Order has invalid price: ")).append(order.getLimitPrice()).toString());
                        CommonUtils.logStackTrace();
                    } else if (order.isStop() && order.getAuxPrice() < 100D * order.getInstrument().getMinTick()) {
                        CommonUtils.log.severe((new StringBuilder("Stop Order has invalid price: ")).append(order.getAuxPrice()).toString());
                        CommonUtils.logStackTrace();
                    }
                    ServiceHome.placeOrder(order, ((WeakReference) (null)).get());
                } else {
                    ServiceHome.modifyOrder(order);
                }
                // The reject code is read right after the place or modify call and only logged;
                // the loop still ends.
                if (!CommonUtils.isNullOrEmpty(order.getRejectCode())) {
                    CommonUtils.log.severe((new StringBuilder("Order rejected: ")).append(order.getRejectCode()).toString());
                }
                done = true;
            } catch (MWException e) {
                CommonUtils.log.severe((new StringBuilder("Order submit failed: ")).append(e.getMessage()).toString());
                done = true;
            }
        } while (true);
    }

    public final MWInstrument getMWInstrument() {
        return context == null || context.getSeries() == null ? null : context.getSeries().getMWInstrument();
    }

    /**
     * A pending parent stop or limit order takes priority and its price is returned. With no
     * tracked order, the rounded last price is used. Paper or net-orders accounts use the raw ask
     * for buys and the raw bid for sells. Other accounts use the rounded last price and fall back
     * to the rounded ask or bid when last is 0, e.g. a buy with last 0 and ask 10.03 gives
     * round(10.03).
     */
    protected final float getMarketPrice() {
        MWOrder order = getOrder();
        if (order != null) {
            MWOrder parentOrder = order.getParentOrder();
            if (parentOrder != null && !parentOrder.isFilled() && !parentOrder.isCancelled()) {
                if (parentOrder.isStop())
                    return parentOrder.getStopPrice();
                if (parentOrder.isLimit())
                    return parentOrder.getLimitPrice();
            }
        }
        Instrument instrument = getInstrument();
        if (order == null)
            return instrument.round(instrument.getLastPrice());
        boolean useBidAsk = ServiceHome.isAccountPaperTrading(order.getAccount()) || ServiceHome.isNetOrdersAccount(order.getAccount());
        if (order.isBuy()) {
            float price;
            if (useBidAsk) {
                price = instrument.getAskPrice();
            } else {
                price = instrument.round(instrument.getLastPrice());
                if (price == 0.0F)
                    price = instrument.round(instrument.getAskPrice());
            }
            return price;
        }
        float price;
        if (useBidAsk) {
            price = instrument.getBidPrice();
        } else {
            price = instrument.round(instrument.getLastPrice());
            if (price == 0.0F)
                price = instrument.round(instrument.getBidPrice());
        }
        return price;
    }

    /**
     * Uses the same parent-order rule as getMarketPrice, then returns the close of the latest
     * finished bar. With no bars, it returns the market price.
     */
    protected final float getReferencePrice() {
        MWOrder order = getOrder();
        if (order != null) {
            MWOrder parentOrder = order.getParentOrder();
            if (parentOrder != null && !parentOrder.isFilled() && !parentOrder.isCancelled()) {
                if (parentOrder.isStop())
                    return parentOrder.getStopPrice();
                if (parentOrder.isLimit())
                    return parentOrder.getLimitPrice();
            }
        }
        List list = context.getSeries().getBars();
        if (CommonUtils.isEmpty(list))
            return getMarketPrice();
        // use the previous bar while the last one is still forming
        Bar bar = (Bar) list.get(list.size() - 1);
        // A non-linear bar counts as finished when it is complete (isAdjustable), a linear one when
        // its end time has passed.
        if (!bar.getBarSize().isLinear()) {
            // With only one bar, that bar is used even while still forming.
            if (!bar.isAdjustable() && list.size() > 1)
                bar = (Bar) list.get(list.size() - 2);
        } else if (bar.getEndTime() > ServiceHome.getCurrentTime() && list.size() > 1)
            bar = (Bar) list.get(list.size() - 2);
        // The close price is read with the context's bar data and a null bar type.
        BarData barData = context.getBarData();
        return bar.getClosePrice(barData, null);
    }

    /**
     * Averages the true range over i bars, starting at the second-to-last bar and walking back.
     * Returns 0 with no context or series; returns null when there are no bars, the size is at
     * most i+2, or every range is NaN. Example: 6 bars and i=3 use bars 4, 3 and 2, with previous
     * closes from bars 3, 2 and 1. With i=0 the loop never runs and null is returned.
     */
    protected final Float averageRange(int i) {
        if (context == null || context.getSeries() == null)
            return 0.0F;
        List list = context.getSeries().getBars();
        if (CommonUtils.isEmpty(list))
            return null;
        if (list.size() <= i + 2)
            return null;
        int count = 0;
        float sum = 0.0F;
        int k = list.size() - 2;
        for (int l = 0; l < i; l++) {
            Bar currentBar = (Bar) list.get(k);
            Bar previousBar = (Bar) list.get(k - 1);
            BarData barData = context.getBarData();
            BarType barType = context.getBarType();
            // true range of the bar
            float range = currentBar.getHighPrice(barData, barType) - currentBar.getLowPrice(barData, barType);
            if (previousBar != null) {
                float closeToLow = previousBar.getClosePrice(barData, barType) - currentBar.getLowPrice(barData, barType);
                if (closeToLow > range)
                    range = closeToLow;
                float highToClose = currentBar.getHighPrice(barData, barType) - previousBar.getClosePrice(barData, barType);
                if (highToClose > range)
                    range = highToClose;
            }
            // NaN ranges are left out of both sum and count, so they do not pull the average down.
            if (!Double.isNaN(range)) {
                sum += range;
                count++;
            }
            k--;
        }

        if (count == 0)
            return null;
        else
            return Float.valueOf(sum / count);
    }

    /**
     * Queues whatever the dispatching flag says, so a new bar is not dropped behind a pending
     * update. It dispatches the series' current bar, not the argument. Loading only triggers a
     * warning; the task is still queued.
     */
    @Override
    public final void onBarAdded(Bar bar) {
        if (context == null || context.getSeries() == null)
            return;
        if (context.getSeries().isLoading())
            CommonUtils.log.warning("Trigger::currentBarChanged() DM is loading data ignoring event...");
        Bar currentBar = context.getSeries().getCurrentBar();
        dispatching = true;
        Context.getTaskQueue().submit(new BarChangedTask(this, currentBar));
    }

    /**
     * Coalesces updates: if three updates arrive before the queued task runs, only the first
     * queues a task, and dispatchBarEvent clears the flag for the next one.
     */
    @Override
    public final void onBarUpdated(Bar bar) {
        if (context == null || context.getSeries() == null)
            return;
        if (context.getSeries().isLoading())
            CommonUtils.log.warning("Trigger::currentBarUpdated() DM is loading data ignoring event...");
        if (dispatching)
            return;
        dispatching = true;
        Context.getTaskQueue().submit(new BarUpdatedTask(this, bar));
    }

    /**
     * Coalesces in the same way as onBarUpdated and dispatches with newBar false.
     */
    @Override
    public final void onBarRemoved(Bar bar) {
        if (context == null || context.getSeries() == null)
            return;
        if (context.getSeries().isLoading())
            CommonUtils.log.warning("Trigger::currentBarUpdated() DM is loading data ignoring event...");
        if (dispatching)
            return;
        dispatching = true;
        Context.getTaskQueue().submit(new BarTickTask(this, bar));
    }

    /**
     * Reached through DataLoadedRelay after a reload. It queues a newBar dispatch for the current
     * bar without checking dispatching.
     */
    @Override
    public final void onLoaded(boolean currentLoad) {
        if (context == null || context.getSeries() == null)
            return;
        Bar bar = context.getSeries().getCurrentBar();
        dispatching = true;
        Context.getTaskQueue().submit(new BarEndedTask(this, bar));
    }

    /**
     * The remaining chart callbacks, from this one through onRefresh, do nothing.
     */
    @Override
    public final void onRangeChanged(int startIndex, int endIndex, boolean dataChanged) {
    }

    @Override
    public final void showError(String title, String message) {
    }

    @Override
    public final void onInstrumentChanged(MWInstrument mwInstrument) {
    }

    @Override
    public final void onDataLoadStart() {
    }

    @Override
    public final void onDataLoadEnd() {
    }

    @Override
    public final void onRefresh() {
    }

    /**
     * Deactivates when the tracked order is cancelled. Orders with other ids are ignored. Not
     * final, so subclasses can override it.
     */
    @Override
    public void orderCancelled(MWOrder order) {
        if (!active || triggerType != TriggerType.ORDER) {
            return;
        } else {
            if (CommonUtils.areEqual(orderId, order.getOrderId()))
                deactivate();
            return;
        }
    }

    @Override
    public void orderCreated(MWOrder order) {
    }

    @Override
    public void orderFilled(MWOrder order) {
        // Handled the same way as a cancel: a fill of the tracked order ends the trigger.
        if (!active || triggerType != TriggerType.ORDER) {
            return;
        } else {
            if (CommonUtils.areEqual(orderId, order.getOrderId()))
                deactivate();
            return;
        }
    }

    @Override
    public final void orderStatusChanged(String oldId, String newId) {
        if (!active || triggerType != TriggerType.ORDER) {
            return;
        } else {
            // When the tracked order's id changes from oldId to newId, the registry key follows it so
            // lookups by the new id find this trigger.
            if (CommonUtils.areEqual(orderId, oldId)) {
                TriggerRegistry.unregister(orderId);
                orderId = newId;
                TriggerRegistry.register(orderId, this);
            }
            return;
        }
    }

    @Override
    public void orderModified(MWOrder order) {
    }

    @Override
    public void orderRejected(MWOrder order) {
    }

    @Override
    public void orderRemoved(MWOrder order) {
    }

    @Override
    public final void orderUpdated(MWOrder order) {
        // Unlike the bar callbacks, this neither checks nor sets dispatching, so each update of
        // the tracked order queues its own newBar-false dispatch.
        if (!active || triggerType != TriggerType.ORDER) {
            return;
        } else {
            if (CommonUtils.areEqual(orderId, order.getOrderId())) {
                Bar bar = context.getSeries().getCurrentBar();
                Context.getTaskQueue().submit(new OrderFilledTask(this, bar));
            }
            return;
        }
    }

    @Override
    public void removeAllOrders() {
    }

    @Override
    public void removeAllOrders(AbstractService service) {
    }

    /**
     * Needs a context. The instrument is looked up from the series instrument on each call and is
     * not cached.
     */
    public final Instrument getInstrument() {
        return Ticker.getTicker(context.getSeries().getInstrument());
    }

}
