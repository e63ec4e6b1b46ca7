/*
 * Gives a study's strategy code an order context bound to one chart: it creates, submits and
 * cancels orders and answers position, entry price, balance and time questions. Behaviour branches
 * on whether the chart's analysis is running a replay: replay orders are flagged and settled
 * locally through OrderDirectory, with market orders filled at once at the ticker's ask or bid,
 * while live orders go through ServiceHome. Orders created here are wrapped, kept in the inherited
 * openOrders list and registered as directory listeners. Directory events return through the
 * TradingListener callbacks, which find the order by id and either notify the study directly in
 * replay or queue a task for live trading.
 */
package app.study;

import app.chart.BarDataManager;
import app.chart.ChartSettings;
import app.chart.Graph;

import app.action.ChartActions;
import app.api.DrawingPanel;
import app.dom.ErrorDialog;
import app.io.TradingListener;
import app.order.actions.OrderPositionAction;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.ErrorCode;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MException;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

public final class OrderContextImpl extends AbstractOrderContext implements TradingListener {
    /**
     * Wrapper supplying the study, chart graph, settings and order monitor; package-visible
     * because the order task classes read it and skip their work when it is null.
     */
    StudyWrapper context;
    /**
     * Volatile because showSubmitError sets it on the calling thread and the queued Swing runnable
     * clears it on the event thread.
     */
    private volatile boolean errorShown = false;
    /**
     * Set only here, so in replay every submitted market order is filled in full at once.
     */
    private boolean fillMarketOrdersImmediately = true;

    public OrderContextImpl(StudyWrapper wrapper) {
        this.context = wrapper;
        // Only for strategies is this context registered as a directory listener; otherwise the
        // order callbacks below are not wired up here.
        if (StudyFactory.getStudyInfo(wrapper.getStudy()).isStrategy())
            OrderDirectory.addListener(this);
    }

    /**
     * Replay orders are removed while both lists still exist, then the listener is dropped and the
     * lists are nulled, so methods that lock openOrders must not run after this.
     */
    public final void dispose() {
        removeReplayOrders();
        OrderDirectory.removeListener(this);
        openOrders = null;
        filledOrders = null;
    }

    final void removeReplayOrders() {

        if (openOrders != null) {
            synchronized (openOrders) {
                Order order;
                OrderImpl order_impl;
                // Iterates over a snapshot so removals from the list inside the loop cannot break
                // the iterator. Every order stops listening to the directory, but only replay
                // orders are deleted from it.
                for (Iterator iterator = (new ArrayList<>(openOrders)).iterator(); iterator.hasNext(); ) {
                    order = (Order) iterator.next();
                    order_impl = (OrderImpl) order;
                    OrderDirectory.removeListener(order_impl);
                    MWOrder order_mgmt = order_impl.getOrder();
                    if (order_mgmt != null && order_mgmt.isReplay()) {
                        OrderDirectory.removeOrder(order_mgmt);
                        openOrders.remove(order_mgmt);
                    }
                }

            }
        }
        // Same pass over filled orders, so replay fills also leave the directory.
        if (filledOrders != null) {
            synchronized (filledOrders) {
                Order order;
                OrderImpl order_impl;
                for (Iterator iterator = (new ArrayList<>(filledOrders)).iterator(); iterator.hasNext(); ) {
                    order = (Order) iterator.next();
                    order_impl = (OrderImpl) order;
                    OrderDirectory.removeListener(order_impl);
                    MWOrder order_mgmt = order_impl.getOrder();
                    if (order_mgmt != null && order_mgmt.isReplay()) {
                        OrderDirectory.removeOrder(order_mgmt);
                        filledOrders.remove(order_mgmt);
                    }
                }

            }
        }
    }

    @Override
    public final int getPosition() {
        // A chart setting picks between the account position held by PositionDirectory and the
        // superclass figure.
        if (context.getSettings().isUseAccountPosition()) return getAccountPosition();
        else return super.getPosition();
    }

    @Override
    public final float getAvgEntryPrice() {
        // A flat position reports an entry price of 0 whichever source is selected, so no stale
        // average survives a full close.
        if (getPosition() == 0) return 0;
        if (context.getSettings().isUseAccountPosition()) return getAccountAvgEntryPrice();
        else return super.getAvgEntryPrice();
    }

    @Override
    public final int getAccountPosition() {
        String account_id;
        // resolveCurrency returns the replay account in replay; a blank result falls back to the
        // instrument's default account.
        if (CommonUtils.isBlank((account_id = resolveCurrency()))) {
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        }
        // The position comes from the shared PositionDirectory for this instrument and account,
        // not from this context's own orders.
        return PositionDirectory.getPosition(context.getInstrument(), account_id);
    }

    @Override
    public final float getAccountAvgEntryPrice() {
        String currency;
        // currency holds the account id used for the lookup, resolved exactly as in
        // getAccountPosition.
        if (CommonUtils.isBlank((currency = resolveCurrency()))) {
            currency = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        }
        return PositionDirectory.getAvgPrice(context.getInstrument(), currency);
    }

    @Override
    public final float getAccountUnrealizedPnL() {
        String account_id;
        if (CommonUtils.isBlank((account_id = resolveCurrency()))) {
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        }
        // Unrealized PnL is read from PositionDirectory for the same instrument and resolved
        // account.
        return PositionDirectory.getPnL(context.getInstrument(), account_id);
    }

    public final double getCashBalance() {
        String account_id;
        if (CommonUtils.isBlank((account_id = resolveCurrency()))) {
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        }
        Account account = ServiceHome.findAccount(account_id);
        // An unknown account yields a balance of 0 rather than an exception.
        if (account == null) return 0;
        else return account.getCashBalance();
    }

    @Override
    public final void closeAccountAtMarket() throws MException {
        try {
            String account_id;
            // A non-blank resolved id, or any id in replay, is used as is; otherwise positions are
            // closed on the instrument's default account.
            if (!CommonUtils.isBlank((account_id = resolveCurrency())) || isReplay()) {
                ServiceHome.closePositions(ServiceHome.findAccount(account_id), context.getInstrument());
            } else {
                account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
                ServiceHome.closePositions(ServiceHome.findAccount(account_id), context.getInstrument());
            }
            return;
        } catch (MWException e) {
            ComponentFactory.showError(context.getGraph(), e.getMessage(), Messages.getString("TITLE_E_CLOSE_ACCOUNT"));
            throw new MException(new ErrorCode("E_CLOSE_ACCOUNT", "com.melsanex.platform.sdk.common.nls.strings"), new Object[]{e.getMessage()});
        }
    }


    @Override
    public final DataContext getDataContext() {
        return context.getDataContext();
    }


    @Override
    public final long getCurrentTime() {
        // Replay time is the analysis's current tick, so order timestamps follow the replayed data
        // rather than the clock.
        if (isReplay())
            return context.getGraph().getChartSettings().getAnalysis().getCurrentTick().getTime();
        else
            return ServiceHome.getCurrentTime();
    }

    /**
     * Linear scan over a copy of the open orders, matching by order id; null means this context
     * does not track the order and callers ignore the event.
     */
    private Order findOrder(MWOrder order_mgmt) {
        List<Order> orders = copyOpenOrders();
        for (Order order : orders) {
            OrderImpl order_impl;
            if (order != null && com.melsanex.common.CommonUtils.equal((Object) (order_impl = (OrderImpl) order).getOrderId(), (Object) order_mgmt.getOrderId()))
                return order_impl;
        }

        return null;
    }


    @Override
    public final void submitOrders(Order... orderArray) {

        // Null or empty input is a no-op.
        if (orderArray == null || orderArray.length == 0)
            return;
        List<MWOrder> newOrders = new ArrayList<>();
        List<MWOrder> modifyOrders = new ArrayList<>();
        Order[] orders = orderArray;
        for (Order order : orders) {
            if (order == null)
                continue;
            OrderImpl order_impl;
            MWOrder order_mgmt;
            // A wrapper whose underlying order is gone is logged and skipped; it is neither sent
            // nor added to openOrders.
            if ((order_mgmt = (order_impl = (OrderImpl) order).getOrder()) == null) {
                com.melsanex.common.CommonUtils.AppLogger.severe((new StringBuilder("OrderContextImpl::submitOrders() Error submit order: order not found: ")).append(order_impl.getOrderId()).toString());
                continue;
            }
            // Orders that are neither new nor adjusted are sent nowhere but are still tracked
            // below.
            if (order_mgmt.isNew())
                newOrders.add(order_mgmt);
            else if (order_mgmt.isAdjusted())
                modifyOrders.add(order_mgmt);
            // The contains check keeps a resubmitted order from appearing twice in openOrders.
            synchronized (openOrders) {
                if (!openOrders.contains(order))
                    openOrders.add(order);
            }
        }

        // Replay settles orders locally: nothing goes to the service and the directory is told of
        // each fill or change.
        if (isReplay()) {
            for (MWOrder mwOrder : newOrders) {
                mwOrder.setReplayOrder(true);
                if (mwOrder.isMarket() && fillMarketOrdersImmediately) {
                    // The filled amount is the absolute quantity, e.g. a quantity of -3 records 3
                    // filled; buys fill at the ask and sells at the bid.
                    mwOrder.setFilled(Math.abs(mwOrder.getQuantity()));
                    mwOrder.setStatus(Enums.OrderStatus.FILLED);
                    mwOrder.setLastFillPrice(mwOrder.isBuy() ? getInstrument().getAskPrice() : getInstrument().getBidPrice());
                    mwOrder.setAvgFillPrice(mwOrder.isBuy() ? getInstrument().getAskPrice() : getInstrument().getBidPrice());
                    OrderDirectory.orderFilled(mwOrder.getOrderId());
                } else {
                    // Non-market orders become SUBMITTED with their pending edits committed and
                    // wait in the directory.
                    mwOrder.setStatus(Enums.OrderStatus.SUBMITTED);
                    mwOrder.commitChanges();
                    OrderDirectory.orderModified(mwOrder.getOrderId());
                }
            }

            // Adjusted orders follow the same rules in replay, so a modification that makes an
            // order a market order fills it at once.
            for (MWOrder mwOrder : modifyOrders) {
                mwOrder.setReplayOrder(true);
                if (mwOrder.isMarket() && fillMarketOrdersImmediately) {
                    mwOrder.setFilled(Math.abs(mwOrder.getQuantity()));
                    mwOrder.setStatus(Enums.OrderStatus.FILLED);
                    mwOrder.setLastFillPrice(mwOrder.isBuy() ? getInstrument().getAskPrice() : getInstrument().getBidPrice());
                    mwOrder.setAvgFillPrice(mwOrder.isBuy() ? getInstrument().getAskPrice() : getInstrument().getBidPrice());
                    OrderDirectory.orderFilled(mwOrder.getOrderId());
                } else {
                    mwOrder.setStatus(Enums.OrderStatus.SUBMITTED);
                    mwOrder.commitChanges();
                    OrderDirectory.orderModified(mwOrder.getOrderId());
                }
            }

        } else {
            try {
                // New orders are placed before modifications; if placing throws, the modifications
                // in this call are not sent.
                if (!com.melsanex.common.CommonUtils.isEmpty(newOrders))
                    ServiceHome.placeOrders2(newOrders, context.getUserContext());
                if (!com.melsanex.common.CommonUtils.isEmpty(modifyOrders)) ServiceHome.modifyOrders2(modifyOrders);
            } catch (MWException e) {
                MWOrder _order = (MWOrder) e.getSource();
                // A failure for an order that already reached SUBMITTED or PRE_SUBMITTED is only
                // logged, and the method returns without the reject scan below.
                if (_order != null && com.melsanex.common.CommonUtils.matchesAny(_order.getStatus(),
                        new Object[]{Enums.OrderStatus.SUBMITTED, Enums.OrderStatus.PRE_SUBMITTED})) {
                    com.melsanex.common.CommonUtils.AppLogger.warning((new StringBuilder("OrderContextImpl::submitOrders() exception occurred, but order is submitted ignoring: msg: ")).append(e.getMessage()).toString());
                    return;
                } else {
                    // Otherwise the order's pending edits are rolled back and one error dialog is
                    // requested.
                    if (_order != null)
                        _order.discardChanges();
                    showSubmitError((MWOrder) e.getSource(), e.getMessage());
                }
            }
            MWOrder order_mgmt3;
            Order[] ordersCopy = orderArray;
            int i = 0;
            OrderImpl order_impl2;
            // Shows one rejection dialog, for the first order carrying a reject code, then stops.
            for (int len = ordersCopy.length; i < len; i++) {
                order_impl2 = (OrderImpl) ordersCopy[i];
                if (order_impl2 != null && (order_mgmt3 = order_impl2.getOrder()) != null && !com.melsanex.common.CommonUtils.isNull(order_mgmt3.getRejectCode())) {
                    ComponentFactory.showError(context.getGraph(),
                            Messages.getString("MSG_ORDER_REJECTED", order_mgmt3.getRejectCode(), order_mgmt3.getRejectReason()), Messages.getString("TITLE_ORDER_REJECTED", order_mgmt3.getRejectCode()));
                    break;
                }
            }

        }
    }

    @Override
    public final void cancelOrders(Order... orders) {
        // Also refuses, with a warning, when the context has no wrapper.
        if (context == null || orders == null || orders.length == 0) {
            com.melsanex.common.CommonUtils.AppLogger.warning("OrderContextImpl::cancelOrders() no orders to cancel!");
            return;
        }
        Study study = context.getStudy();
        if (study == null) return;
        // The flag stays raised for the whole call and is cleared in the finally block, including
        // on the early returns.
        study.setCancelInProgress(true);
        try {
            List<MWOrder> temp;
            MWOrder order_mgmt;
            OrderPositionAction action;
            temp = new ArrayList<>();
            Order order;
            OrderImpl order_impl;
            Order[] ordersCopy = orders;
            int _i = 0;
            for (int _len = ordersCopy.length; _i < _len; _i++) {
                order = ordersCopy[_i];
                if (order == null) continue;
                // An order whose underlying order is gone is logged and dropped from openOrders so
                // it stops being tracked.
                if ((order_mgmt = (order_impl = (OrderImpl) order).getOrder()) == null) {
                    com.melsanex.common.CommonUtils.AppLogger
                            .severe((new StringBuilder("OrderContextImpl::cancelOrders() Error cancel order: order not found: ")).append(order_impl.getOrderId()).toString());
                    synchronized (openOrders) {
                        openOrders.remove(order);
                    }
                    continue;
                }
                // Never-sent orders are discarded through the chart's discard action rather than
                // cancelled with the service; sent orders whose cancel is already in progress are
                // skipped, so repeated calls do not cancel twice.
                if (order_mgmt.isNew()) {
                    action = (OrderPositionAction) context.getGraph().getIndicatorInfo(ChartActions.DISCARD_ORDER);
                    action.setOrderId(order_mgmt.getOrderId());
                    action.reset();
                } else if (!order_mgmt.isCancelInProgress()) temp.add(order_impl.getOrder());
            }
            // Nothing left to cancel, e.g. every order was new or already cancelling.
            if (com.melsanex.common.CommonUtils.isEmpty(temp)) return;
            if (isReplay()) {
                for (MWOrder mwOrder : temp) {
                    mwOrder.setReplayOrder(true);
                    // Replay cancels go straight to the directory after the order is flagged as
                    // replay.
                    OrderDirectory.cancelOrder(mwOrder.getOrderId());
                }

            } else {
                try {
                    ServiceHome.cancelOrders2(temp);
                } catch (MWException e) {
                    MWOrder _order = (MWOrder) e.getSource();
                    // A failure for an order that is already cancelled is logged and ignored; any
                    // other failure rolls back its edits and shows the submit error.
                    if (_order != null && _order.isCancelled()) {
                        com.melsanex.common.CommonUtils.AppLogger
                                .warning((new StringBuilder("OrderContextImpl::cancelOrders() exception occurred, but order is cancelled ignoring: msg: ")).append(e.getMessage()).toString());
                        return;
                    } else {
                        if (_order != null)
                            _order.discardChanges();
                        showSubmitError((MWOrder) e.getSource(), e.getMessage());
                    }
                }
            }
        } finally {
            study.setCancelInProgress(false);
        }
    }

    @Override
    public final Order createMarketOrder(Instrument mwInstrument, Object id, OrderAction action, int quantity) {
        // Any action other than SELL, including null, becomes a BUY.
        Enums.OrderAction orderAction = Enums.OrderAction.BUY;
        if (action == OrderAction.SELL) orderAction = Enums.OrderAction.SELL;
        String account_id;
        if (CommonUtils.isBlank((account_id = resolveCurrency())))
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        // In replay a non-null replay account id replaces whatever was resolved above.
        if (isReplay() && getReferenceIds() != null) account_id = getReferenceIds();
        MWOrder order;
        Ticker ticker = getTicker();
        // Without an id the directory's market-order helper is used; with an id the order is built
        // as type MKT with zero limit and stop prices, GTC, and a rate from the ticker's ask for
        // BUY and bid otherwise.
        if (com.melsanex.common.CommonUtils.isNull(id))
            order = OrderDirectory.createMarketOrder(account_id, ticker.getInstrument(), orderAction, Enums.TIF.GTC, quantity, mwInstrument);
        else {
            order = OrderDirectory.createOrder(account_id, ticker.getInstrument(), com.melsanex.common.CommonUtils.resolveObject(id),
                    orderAction, quantity, 0.0F, 0.0F, Enums.OrderType.MKT, Enums.TIF.GTC, null, false, getInstrument());
            order.setEntryOrder(false);
            order.setRateId(ticker.getRateId());
            order.setRate(action == OrderAction.BUY ? ticker.getAskPrice() : ticker.getBidPrice());
            order.setUseMarketRange(false);
        }
        return registerOrder(order);
    }

    @Override
    public final Order createLimitOrder(Instrument mwInstrument, Object id, OrderAction action, TIF tif, int quantity, float limitPrice) {
        // Only TIF.DAY maps to DAY; every other value, including null, gives GTC.
        Enums.TIF _tif = Enums.TIF.GTC;
        Enums.OrderAction _action = Enums.OrderAction.BUY;
        if (action == OrderAction.SELL) _action = Enums.OrderAction.SELL;
        if (tif == TIF.DAY) _tif = Enums.TIF.DAY;
        String account_id;
        if (CommonUtils.isBlank((account_id = resolveCurrency())))
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        if (isReplay() && getReferenceIds() != null) account_id = getReferenceIds();
        MWOrder order;
        Ticker ticker = getTicker();
        if (com.melsanex.common.CommonUtils.isNull(id))
            order = OrderDirectory.createLimitOrder(account_id, ticker.getInstrument(), _action, _tif, quantity, limitPrice, getInstrument());
        else {
            // The limit price fills the limit slot and the stop slot is 0.
            order = OrderDirectory.createOrder(account_id, ticker.getInstrument(), com.melsanex.common.CommonUtils.resolveObject(id),
                    _action, quantity, limitPrice, 0.0F, Enums.OrderType.LMT, _tif, null, false, getInstrument());
            order.setEntryOrder(false);
        }
        return registerOrder(order);
    }

    @Override
    public final Order createStopOrder(Instrument mwInstrument, Object id, OrderAction action, TIF tif, int quantity, float stopPrice) {
        Enums.TIF _tif = Enums.TIF.GTC;
        Enums.OrderAction _action = Enums.OrderAction.BUY;
        if (action == OrderAction.SELL) _action = Enums.OrderAction.SELL;
        if (tif == TIF.DAY) _tif = Enums.TIF.DAY;
        String account_id;
        if (CommonUtils.isBlank((account_id = resolveCurrency())))
            account_id = ServiceHome.getDefaultAccountIdFor(context.getInstrument());
        if (((isReplay())) && getReferenceIds() != null) account_id = getReferenceIds();
        MWOrder order;
        Ticker ticker = getTicker();
        if (com.melsanex.common.CommonUtils.isNull(id))
            order = OrderDirectory.createStopOrder(account_id, ticker.getInstrument(), _action, _tif, quantity, stopPrice, getInstrument());
        else {
            // Mirrors createLimitOrder with the price in the stop slot and the limit slot at 0.
            order = OrderDirectory.createOrder(account_id, ticker.getInstrument(), com.melsanex.common.CommonUtils.resolveObject(id),
                    _action, quantity, 0.0F, stopPrice, Enums.OrderType.STP, _tif, null, false, getInstrument());
            order.setEntryOrder(false);
        }
        return registerOrder(order);
    }

    /**
     * While an error dialog is pending or open, further errors are only logged. The flag is set
     * before the dialog is queued and cleared on the Swing event thread. No dialog is shown when
     * the chart has no graph or drawing panel.
     */
    private void showSubmitError(MWOrder order_mgmt, String msg) {
        if (errorShown) {
            com.melsanex.common.CommonUtils.AppLogger
                    .warning((new StringBuilder("Error submitting order: ")).append(order_mgmt).append(" msg: ").append(msg).toString());
            return;
        } else {
            errorShown = true;
            // The dialog work runs later on the Swing event thread, so this method returns at
            // once.
            SwingUtilities.invokeLater(() -> {
                try {
                    Graph graph = context.getGraph();
                    if (graph == null) return;
                    DrawingPanel dp = graph.getDrawingPanel();
                    if (dp == null) return;
                    ErrorDialog error = new ErrorDialog(dp.getTopLevelAncestor(), Messages.getString("MSG_E_SUBMIT_ORDER", msg));
                    error.setVisible(true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally, so the next error can show a dialog even when this one
                    // returned early for a missing graph or panel or failed while building the
                    // dialog.
                    errorShown = false;
                }
            });
            return;
        }

    }

    private Order registerOrder(MWOrder order) {
        // The creation time comes from getCurrentTime, so replay orders are stamped with the
        // replayed tick time.
        order.setCreated(getCurrentTime());
        OrderImpl impl = new OrderImpl(order);
        // The order joins openOrders before it listens to the directory, so findOrder can resolve
        // events that arrive for it.
        synchronized (openOrders) {
            openOrders.add(impl);
        }
        OrderDirectory.addListener(impl);
        if (isReplay()) {
            order.setReplayOrder(true);
            // Replay orders record the instrument's buy price for buys and sell price for sells as
            // their last market price.
            order.setLastMktPrice(order.isBuy() ? getInstrument().getBuyPrice() : getInstrument().getSellPrice());
        }
        return impl;
    }


    @Override
    public final void removeAllOrders() {
    }

    @Override
    public final void removeAllOrders(AbstractService accountitem) {
    }


    @Override
    public final void orderCancelled(MWOrder order_mgmt) {
        Order order;
        // Events for orders this context does not track are ignored.
        if ((order = findOrder(order_mgmt)) == null) return;

        synchronized (openOrders) {
            openOrders.remove(order);
            openOrders.remove(order_mgmt);
        }
        // Replay handles the cancel at once on the calling thread; live events are queued as a
        // CancelOrderTask, which notifies the study and refreshes the order monitor later.
        if (isReplay()) {
            context.getStudy().onOrderCancelled(this, order);
            context.getOrderMonitor().refresh();
        } else {
            Context.getTaskQueue().submit(new CancelOrderTask(this, order));
        }
    }

    @Override
    public final void orderRejected(MWOrder order_mgmt) {
        Order order;
        if ((order = findOrder(order_mgmt)) == null)
            return;

        // Replay rejects on the calling thread; live rejections go through RejectOrderTask, which
        // calls the same rejectOrder.
        if (isReplay()) {
            rejectOrder(order);
        } else {
            Context.getTaskQueue().submit(new RejectOrderTask(this, order));
        }

    }

    @Override
    public final void orderStatusChanged(String orderId, String status) {
    }

    @Override
    public final void orderRemoved(MWOrder order_mgmt) {
    }

    @Override
    public final void orderFilled(MWOrder order_mgmt) {
        Order order;
        if ((order = findOrder(order_mgmt)) == null) return;
        // Replay fills run fillOrder directly and refresh the monitor; live fills are queued as a
        // FillOrderTask doing the same steps after its guard.
        if (isReplay()) {
            fillOrder(order);
            context.getOrderMonitor().refresh();
        } else {
            Context.getTaskQueue().submit(new FillOrderTask(this, order));
        }
    }

    @Override
    public final void orderCreated(MWOrder order_mgmt) {
    }

    @Override
    public final void orderModified(MWOrder order_mgmt) {
        Order order;
        if ((order = findOrder(order_mgmt)) == null) return;
        // Same split as the other callbacks: direct study notification in replay, a queued
        // ModifyOrderTask otherwise.
        if (isReplay()) {
            context.getStudy().onOrderModified(this, order);
            context.getOrderMonitor().refresh();
            return;
        }
        Context.getTaskQueue().submit(new ModifyOrderTask(this, order));
    }

    @Override
    public final void orderUpdated(MWOrder order_mgmt) {
    }

    @Override
    protected final Study getStudy() {
        return context.getStudy();
    }

    @Override
    protected final Ticker getTicker() {
        // Order creation uses this ticker for the instrument and, for market orders with an id,
        // the rate.
        return context.getGraph().getTicker();
    }

    @Override
    public final String resolveCurrency() {
        // In replay the account comes only from replay settings and may be null; callers fall back
        // to the default account when it is blank.
        if (isReplay()) return getReferenceIds();
        else
            return super.resolveCurrency();
    }

    private boolean isReplay() {
        // Replay counts as on only when the chart settings have an analysis manager and it reports
        // a running replay.
        Graph graph = context.getGraph();
        BarDataManager adm = graph.getChartSettings().getAnalysis();
        if (adm == null) return false;
        else return adm.isReplayRunning();
    }

    private String getReferenceIds() {
        Graph graph = context.getGraph();
        BarDataManager adm = graph.getChartSettings().getAnalysis();
        // Null when there is no analysis manager or no replay settings.
        if (adm != null && adm.getReplaySettings() != null) return adm.getReplaySettings().getAccountID();
        else return null;
    }

}
