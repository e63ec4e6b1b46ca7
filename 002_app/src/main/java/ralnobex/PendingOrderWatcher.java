/*
 * Watches one working order against live bid and ask prices and, once the market reaches the
 * order's price, stops watching and schedules an OrderFillPoller to check for the fill. Each
 * instance adds itself to a shared static list and to OrderDirectory on construction. stopWatching
 * undoes both, detaches from the ticker and clears its fields, and the order callbacks call it
 * when the same order is cancelled, rejected, removed or filled. isWatching lets other code ask
 * whether an order already has a watcher.
 */
package ralnobex;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;

import app.orders.OrderListenerAdapter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class PendingOrderWatcher extends OrderListenerAdapter implements PropertyChangeListener {
    private MWOrder order;
    private RalnoBexService2 feed;

    public PendingOrderWatcher(MWOrder order, RalnoBexService2 feed) {
        this.order = order;
        this.feed = feed;
        watchers.add(this);
        OrderDirectory.addListener(this);
    }

    /**
     * Returns at once after the first call, because order is cleared at the end; later price
     * events then also return early.
     */
    private void stopWatching() {
        if (order == null) return;
        watchers.remove(this);
        OrderDirectory.removeListener(this);
        if (order.getTicker() != null) order.getTicker().removePropertyChangeListener(this);
        order = null;
        feed = null;
    }


    public void propertyChange(PropertyChangeEvent e) {
        // Fields are read once into locals so that a stopWatching on another thread cannot null
        // them in the middle of the checks.
        MWOrder order;
        if ((order = this.order) == null) return;
        Ticker ticker = order.getTicker();
        RalnoBexService2 feed = this.feed;
        if ((ticker == null) || (feed == null)) {
            return;
        }

        // Pre-submitted orders are skipped but stay watched.
        if (order.getStatus() == Enums.OrderStatus.PRE_SUBMITTED) return;

        // An order that is cancelled, filled or new ends the watch without scheduling a poll.
        if (order.isCancelled() || order.isFilled() || order.isNew()) {
            stopWatching();
            return;
        }

        MWInstrument inst = ticker.getInstrument();
        boolean trip = false;
        if (order.isMarket()) trip = true;
        // Prices are compared after instrument rounding. A buy limit at 10.00 trips on an ask of
        // 9.99 or 10.00; a sell limit trips on a bid at or above the limit.
        if (order.isLimit()) {
            if (order.isBuy() && (inst.round(ticker.getAskPrice()) <= inst.round(order.getLimitPrice()))) trip = true;
            else if (order.isSell() && (inst.round(ticker.getBidPrice()) >= inst.round(order.getLimitPrice()))) trip = true;
        }
        // A buy stop at 10.00 trips on an ask of 10.00 or 10.05; a sell stop trips on a bid at or
        // below the stop.
        if (order.isStop()) {
            if (order.isBuy() && (inst.round(ticker.getAskPrice()) >= inst.round(order.getStopPrice()))) trip = true;
            else if (order.isSell() && (inst.round(ticker.getBidPrice()) <= inst.round(order.getStopPrice()))) trip = true;
        }
        // Trailing orders use the order's trigger price, rounded once, with the same direction
        // rules as stops.
        if (order.isTrail()) {
            float trigger = inst.round(order.getTriggerPrice());
            if (order.isBuy() && (inst.round(ticker.getAskPrice()) >= trigger)) trip = true;
            else if (order.isSell() && (inst.round(ticker.getBidPrice()) <= trigger)) trip = true; 
        }

        if (trip) {
            stopWatching();
            // Watching stops before the poller is scheduled, so this watcher schedules at most one
            // poller.
            com.melsanex.common.Context.getLogWriter().scheduleTask(new OrderFillPoller(this, feed, order), System.currentTimeMillis());
        }
    }


    public static boolean isWatching(MWOrder order) {
        // Iterates a copy, so watchers added or removed by other threads during the scan do not
        // disturb it; orders are compared by identity.
        List temp = new ArrayList(watchers);
        for (Iterator iter = temp.iterator(); iter.hasNext();) {
            PendingOrderWatcher w = (PendingOrderWatcher)iter.next();
            if (w.order == order) return true;
        }
        return false;
    }



    private static List watchers = Collections.synchronizedList(new ArrayList());


    private boolean matchesOrder(MWOrder o) {
        if (o == null) return false;
        if (o == order) return true;
        // Falls back to order-ID equality for a different object standing for the same order.
        if (CommonUtils.areEqual(o.getOrderId(), order.getOrderId())) return true;
        return false;
    }


    @Override
    public void removeAllOrders() {
        stopWatching();
    }

    @Override
    public void removeAllOrders(AbstractService service) {
        // Only a reset of the very service this watcher holds ends it.
        if (service != feed) return;
        stopWatching();
    }

    @Override
    public void orderCancelled(MWOrder o) {
        if (matchesOrder(o)) stopWatching();
    }

    @Override
    public void orderRejected(MWOrder o) {
        if (matchesOrder(o)) stopWatching();
    }

    @Override
    public void orderRemoved(MWOrder o) {
        if (matchesOrder(o)) stopWatching();
    }

    @Override
    public void orderFilled(MWOrder o) {
        if (matchesOrder(o)) stopWatching();
    }
}
