/*
 * Applies one order or deal update message from the rate service to the local order state, running
 * as a task that the quote consumer threads submit. For order messages the status chooses the
 * action. Orders found by customer reference in OrderDirectory are cancelled, rejected or filled,
 * or they are refreshed from the feed. An unknown status reloads every order. Deal messages reload
 * trade history and accounts on the feed, and fills are priced from the current Ticker bid and
 * ask.
 */
package forex;

import com.gain.rateservice.Bup;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import task.AbstractTask;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class BupTask extends AbstractTask {
    /**
     * The update to apply; set once in the constructor and read by execute.
     */
    private Bup bup;
    private RateFeedListener listener;

    BupTask(RateFeedListener listener, Bup bup) {
        this.listener = listener;
        this.bup = bup;
    }

    @Override
    public final void execute() {
        RateFeedListener listener = this.listener;
        Bup bup = this.bup;

        CommonUtils.logger.info("BUPMessage: "+ bup);

        // A message whose type is neither ORD nor DEAL gets no handling beyond the log line above.
        if ( CommonUtils.isEqual(bup.getType(), BUP_TYPE_ORDER))
        {
            String orderRef = bup.getOrderReference();
            // The normalized status is matched with exact, case-sensitive equals against the
            // constants at the end of the class.
            String status = CommonUtils.normalize(bup.getOrderStatus());

            // Cancelled and expired updates are handled alike: every local order carrying the
            // customer reference is cancelled, and finding none means nothing happens.
            if (status.equals(BUP_STATUS_CANCELLED)) {
                for (MWOrder order : (List<MWOrder>) OrderDirectory.findByCustomerRef(orderRef)) {
                	MWOrder _this = order;
                    OrderDirectory.cancelOrder(_this.getOrderId());
                }
            } else if (status.equals(BUP_STATUS_EXPIRED)) {
                for (MWOrder order : (List<MWOrder>) OrderDirectory.findByCustomerRef(orderRef)) {
                	MWOrder _this = order;
                    OrderDirectory.cancelOrder(_this.getOrderId());
                }
            } else if (status.equals(BUP_STATUS_FAILEDMARGIN)) {
                for (MWOrder order : (List<MWOrder>) OrderDirectory.findByCustomerRef(orderRef)) {
                   MWOrder _this = order;
                    _this.setRejectInfo(ErrorCodes.E_FAILED_MARGIN);
                    OrderDirectory.orderRejected(_this.getOrderId());
                }
            } else if (status.equals(BUP_STATUS_MODIFIED)) {
                // Modified orders are fetched fresh from the feed by reference instead of read
                // from OrderDirectory, and orders committed recently get no orderModified call. If
                // the fetch throws MWException, a full loadOrders is tried instead, and a failure
                // there is only printed.
                try {
                    for (MWOrder order : (List<MWOrder>) listener.feed.fetchOrdersByReference(orderRef)) {
                       MWOrder _this = order;
                        if (!_this.wasCommittedRecently()) {
                            OrderDirectory.orderModified(_this.getOrderId());
                        }
                    }
                } catch (MWException ex) {
                    ex.printStackTrace();
                    try {
                        listener.feed.loadOrders();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } else if (status.equals(BUP_STATUS_PLACED)) {
                // Each placed order fetched from the feed is registered with createOrder before
                // any orderModified call for its id.
                try {
                    for (MWOrder order : (List<MWOrder>) listener.feed.fetchOrdersByReference(orderRef)) {
                        MWOrder _this = order;
                        OrderDirectory.createOrder(_this);
                        if (!_this.wasCommittedRecently()) {
                            OrderDirectory.orderModified(_this.getOrderId());
                        }
                    }
                } catch (MWException ex) {
                    ex.printStackTrace();
                    try {
                        listener.feed.loadOrders();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            } else if (status.equals(BUP_STATUS_DEALT)) {
                // With no local order for the reference there is nothing to fill, so the update is
                // dropped without logging.
                List list = OrderDirectory.findByCustomerRef(orderRef);
                if (CommonUtils.isEmpty(((Collection) (list)))) {
                    return;
                }
                // The instrument comes from the message's product and the feed type; without it
                // there are no market prices, so the fill is abandoned after logging.
                MWInstrument instrument = MWInstrument.get(bup.getProduct(), listener.feed.getType());
                if (instrument == null) {
                    CommonUtils.logger.severe((new StringBuilder()).append("FOREXDirectListener::consumeBup() !!!!Order Dealt Unknown Instrument: ")
                                                                              .append(bup.getProduct()).toString());

                    return;
                }
                // This bid/ask snapshot is both the fill price for orders that are neither limit
                // nor stop and the yardstick for choosing among several orders.
                Ticker ticker = Ticker.getTicker(instrument);
                float bid = ticker.getBidPrice();
                float ask = ticker.getAskPrice();

                // single order 
                if (list.size() == 1) {
                    // The only order is filled for its whole quantity in one step.
                    MWOrder order = (MWOrder) list.get(0);
                    order.setFilled(order.getQuantity());

                    // Price rule: a limit fills at its limit, a stop at its stop, otherwise a buy
                    // takes the ask and a sell the bid; e.g. a plain sell with bid 1.2500 and ask
                    // 1.2503 fills at 1.2500.
                    if (order.isLimit()) {
                        order.setAvgFillPrice(order.getLimitPrice());
                        order.setLastFillPrice(order.getLimitPrice());
                    } else if (order.isStop()) {
                        order.setAvgFillPrice(order.getStopPrice());
                        order.setLastFillPrice(order.getStopPrice());
                    } else if (order.isBuy()) {

                        order.setAvgFillPrice(ask);
                        order.setLastFillPrice(ask);
                    } else {

                        order.setAvgFillPrice(bid);
                        order.setLastFillPrice(bid);
                    }
                    // The directory is told of the fill first, then positions are reloaded later
                    // rather than at once.
                    OrderDirectory.orderFilled(order.getOrderId());
                    listener.feed.loadPositionsLater();
                    return;
                }
                // several orders share the reference: pick the one priced closest to the market
                MWOrder targetOrder = null;
                // Starts at Double.MAX_VALUE, so the first order that is not skipped always
                // becomes the candidate.
                double difference = 1.7976931348623157E308D;
                // The directory is queried again here, while the OCA cancellation below walks the
                // earlier list.
                for (MWOrder order : (List<MWOrder>) OrderDirectory.findByCustomerRef(orderRef)) {
                	MWOrder _this = order;
                    // Pre-submitted orders are never chosen as the dealt one.
                    if (_this.getStatus() == Enums.OrderStatus.PRE_SUBMITTED)
                    {
                        continue;
                    }
                    double diff = 1.7976931348623157E308D;
                    // Limit orders are measured by their limit price and all others by
                    // getAuxPrice, buys against the ask and sells against the bid; e.g. with ask
                    // 1.1002, a buy limit at 1.1000 gives 0.0002 and a buy stop with aux 1.1010
                    // gives 0.0008, so the limit wins.
                    if (_this.isLimit()) {
                        if (_this.isBuy()) {
                            diff = Math.abs(ask - _this.getLimitPrice());
                        } else {
                            diff = Math.abs(bid - _this.getLimitPrice());
                        }
                    } else if (_this.isBuy()) {
                        diff = Math.abs(ask - _this.getAuxPrice());
                    } else {
                        diff = Math.abs(bid - _this.getAuxPrice());
                    }
                    // Strict less-than keeps the earlier order on a tie.
                    if (diff < difference) {
                        targetOrder = _this;
                        difference = diff;
                    }
                }

                // Reached when no order survived the loop, for instance when all are
                // PRE_SUBMITTED.
                if (targetOrder == null) {
                    CommonUtils.logger.severe("FOREXDirectListener::consumeBup() !!!!Order Dealt target order not found");

                    return;
                }
                // Same full-quantity fill and price rule as the single-order case.
                targetOrder.setFilled(targetOrder.getQuantity());

                if (targetOrder.isLimit()) {
                    targetOrder.setAvgFillPrice(targetOrder.getLimitPrice());
                    targetOrder.setLastFillPrice(targetOrder.getLimitPrice());
                } else if (targetOrder.isStop()) {
                    targetOrder.setAvgFillPrice(targetOrder.getStopPrice());
                    targetOrder.setLastFillPrice(targetOrder.getStopPrice());
                } else if (targetOrder.isBuy()) {

                    targetOrder.setAvgFillPrice(ask);
                    targetOrder.setLastFillPrice(ask);
                } else {

                    targetOrder.setAvgFillPrice(bid);
                    targetOrder.setLastFillPrice(bid);
                }
                OrderDirectory.orderFilled(targetOrder.getOrderId());


                // cancel other oca orders
                if (!CommonUtils.isBlank(targetOrder.getOCAId())) {
                    // Every other order from the first lookup is cancelled, compared by identity
                    // with the chosen one.
                    for (final Iterator it = list.iterator(); it.hasNext();) {
                        MWOrder eachOrder = (MWOrder)it.next();
                        if (eachOrder != targetOrder)
                        {
                            OrderDirectory.cancelOrder(eachOrder.getOrderId());
                        }
                    }
                } else {
                    // Without an OCA id the remaining orders are left as they are, and the whole
                    // order list is reloaded from the feed instead.
                    try {
                        listener.feed.loadOrders();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            } else if (!status.equals(BUP_STATUS_PENDING)) {
                CommonUtils.logger.severe((new StringBuilder()).append("FOREXDirectListener::consumeBup() Unknown order status: ").append(status).toString());

                try {
                    listener.feed.loadOrders();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
        } else if (CommonUtils.isEqual(bup.getType(), BUP_TYPE_DEAL)) {
            try {
                listener.feed.loadTradeHistory();
                listener.feed.loadAccounts();
            } catch (MWException ex) {
                ex.printStackTrace();
                return;
            }
        }
    }
    /**
     * Status values as they arrive in the message, compared after normalization.
     */
    private static final String BUP_STATUS_FAILEDMARGIN = "FAILEDMARGIN";
    private static final String BUP_STATUS_CANCELLED = "CANCELLED";
    private static final String BUP_STATUS_EXPIRED = "EXPIRED";
    private static final String BUP_STATUS_MODIFIED = "MODIFIED";
    private static final String BUP_STATUS_PLACED = "PLACED";
    private static final String BUP_STATUS_DEALT = "DEALT";
    private static final String BUP_STATUS_PENDING = "PENDING";
    /**
     * Values of the message type field.
     */
    private static final String BUP_TYPE_ORDER = "ORD";
    private static final String BUP_TYPE_DEAL = "DEAL";
}
