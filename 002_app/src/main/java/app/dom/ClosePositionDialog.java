/*
 * A dialog for closing an open position or managing its protective orders: the user either closes
 * at market or sets a stop or trailing stop together with an optional limit. Pressing Modify runs
 * submitOrders, which places, modifies or cancels orders through OrderDirectory and ServiceHome.
 * The dialog is built from either a Position, which adds a position picker and a PositionDirectory
 * listener, or a PositionSummary, which works with net orders. The check-box handlers,
 * setPosition/setPositionSummary and updateOkState all share the control fields and the updating
 * flag. When pips mode changes, the spinners are replaced rather than updated, so layoutPane
 * rebuilds the grid afterwards; ticker property events keep the read-only market price current.
 */
package app.dom;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.MWException;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionDirectory;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.ServiceHome;

import app.io.TradingListener;
import app.ui.QuantityPicker;
import app.ui.Refreshable2;
import app.ui.ValidatedDialog;

import ixlanor.TriggerRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

/**
 * Listens to PositionDirectory through TradingListener to keep the position picker current, and to
 * the position's Ticker through PropertyChangeListener to refresh the displayed close price.
 */
public final class ClosePositionDialog extends ValidatedDialog implements TradingListener, PropertyChangeListener {

    /**
     * When selected, only a market close is sent, and updateOkState disables every stop, trail and
     * limit control.
     */
    private CheckBox marketCheck;
    private CheckBox stopCheck, trailCheck, limitCheck;
    private QuantityPicker quantityField;
    /**
     * In pips mode the stop and trail spinners hold a negative offset in pips and the limit
     * spinner a positive one; otherwise each holds a price. The set*Spinner methods replace these
     * objects, so any reference held across a mode change goes stale.
     */
    private Spinner limitSpinner, stopSpinner, trailSpinner, marketRangeSpinner;
    /**
     * Read-only; it shows the bid for a long position and the ask for a short one, and its value
     * is sent as the rate of a market close.
     */
    private Spinner priceSpinner;
    private CheckBox useMarketRangeCheck;
    private CheckBox limitPipsCheck, stopPipsCheck, trailPipsCheck, trailFixedCheck;
    /**
     * Its range is 10 to 1000, and it is enabled only while both the trail and trail-fixed boxes
     * are selected.
     */
    private Spinner trailPointsSpinner;
    /**
     * Exists only when the dialog was built from a Position; it stays null otherwise, which
     * layoutPane and reloadPositionCombo check before using it.
     */
    private ComboBox positionCombo;
    private Button ixlaNorButton, modifyButton;
    private OrderTable instrumentSource;
    /**
     * Only one of position and positionSummary is set, depending on the constructor; every helper
     * below checks position first and falls back to positionSummary.
     */
    private Position position;
    private PositionSummary positionSummary;
    /**
     * Taken from the ticker whenever the price is read, and attached to the market close order
     * together with the displayed rate.
     */
    private String rateId;

    /**
     * Set while code changes controls, so the check-box handlers and the combo listener ignore
     * those changes instead of recomputing prices or switching positions.
     */
    private boolean updating = false;

    /**
     * The field must be set before buildControls, because getInstrument and the creation of the
     * position combo read it. buildControls creates the spinners that setPosition writes into, and
     * layoutPane runs last so the final spinner objects are the ones placed in the grid.
     */
    public ClosePositionDialog(Position position, Enums.OrderType entryType) {
        this.position = position;
        setTitle(getString("TITLE_CLOSE_POSITION", position.getInstrument().getSymbolDisplay()));
        buildControls();
        setPosition(position, entryType);
        layoutPane();
        PositionDirectory.addListener(this);
    }

    /**
     * Unlike the Position constructor, this one creates no position combo and registers no
     * PositionDirectory listener, so this dialog stays tied to one summary.
     */
    public ClosePositionDialog(PositionSummary position, Enums.OrderType entryType) {
        this.positionSummary = position;
        setTitle(getString("TITLE_CLOSE_POSITION", position.getInstrument().getSymbolDisplay()));
        buildControls();
        setPositionSummary(position, entryType);
        layoutPane();
    }

    @Override
    protected final void onShown() {
        // STP is never null, so this always returns
        if (Enums.OrderType.STP != null)
            return;
        if (getStopOrder() != null && TriggerRegistry.isTriggerActive(getStopOrder().getOrderId()) && Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL)) {
            Platform.runLater(() -> ixlaNorButton.fire());
        }
    }

    @Override
    public final void positionChanged(Position position) {
        // Instruments are compared by reference, so only changes to a position on this exact
        // instrument object reload the picker.
        if (position.getInstrument() == getInstrument())
            reloadPositionCombo();
    }

    @Override
    public final void positionClosed(Position position) {
        if (position.getInstrument() == getInstrument())
            reloadPositionCombo();
    }

    @Override
    public final void positionAdded(Position position) {
        if (position.getInstrument() == getInstrument())
            reloadPositionCombo();
    }

    @Override
    public final void positionRemoved(Position position) {
        if (position.getInstrument() == getInstrument())
            reloadPositionCombo();
    }

    /**
     * A connection reset can change every open position, so the picker reloads without an
     * instrument check.
     */
    @Override
    public final void connectionReset() {
        reloadPositionCombo();
    }

    /**
     * The ticker listener is removed from whichever of position or positionSummary is set,
     * matching the one that setPosition or setPositionSummary registered.
     */
    @Override
    public final void dispose() {
        super.dispose();
        PositionDirectory.removeListener(this);
        if (position != null)
            position.getTicker().removePropertyChangeListener(this);
        else if (positionSummary != null)
            positionSummary.getTicker().removePropertyChangeListener(this);
    }

    /**
     * Creates every control and the button handlers, then calls initPrices to build the first
     * spinners. The caller still has to run setPosition or setPositionSummary to load state, and
     * layoutPane to show it.
     */
    private void buildControls() {
        setTopLabel("MSG_CLOSE_POSITION", 500);
        setIcon(Enums.Icon.POSITIONS);
        MWInstrument instrument = getInstrument();

        // Position combo
        if (position != null)
            positionCombo = createPositionCombo(PositionDirectory.getOpen(null), position, () -> {
                // Picking another position reloads all state with a market close preselected.
                // Because setPosition rebuilds the spinners, the grid has to be laid out again.
                setPosition((Position) positionCombo.getValue(), Enums.OrderType.MKT);
                layoutPane();
            });

        // Quantity
        quantityField = new QuantityPicker(instrument);

        // Market option
        marketCheck = createCheckBox("LBL_MARKET_ORDER");
        // Starts at 0.1 with a range of 0 to 10 and a step of 0.1; it is enabled only when the
        // market box and the market-range box are both selected.
        marketRangeSpinner = createDoubleSpinner(0.1, 0.0, 10.0, 0.1);
        useMarketRangeCheck = createCheckBox("LBL_MARKET_RANGE");

        ixlaNorButton = createButton("BTN_AUTO_TRAIL");

        // Stop and trail are mutually exclusive: selecting stop fills in the default stop price
        // and clears trail. Setting updating makes the trail handler return early if clearing it
        // fires an event.
        stopCheck = ((Refreshable2)this).createActionCheckBox("LBL_STOP_ORDER", event -> {
            if (updating)
                return;
            updating = true;
            try {
                if (stopCheck.isSelected()) {
                    stopSpinner.getValueFactory().setValue(computeStopPrice());
                    trailCheck.setSelected(false);
                }
                updateOkState();
            } finally {
                updating = false;
            }
        });

        stopPipsCheck = ((Refreshable2)this).createActionCheckBox("LBL_USE_PIPS", event -> {
            if (stopSpinner == null || updating)
                return;

            // Switches the stop spinner between a price and a pips offset, using the bid or ask
            // from getMarketPrice. For example, with a market of 1.1050, a spinner at 1.1000 and a
            // point size of 0.0001, pips mode gives (1.1050 - 1.1000) / 0.0001 = 50, stored as
            // -50.0.
            double spinVal = CommonUtils.toDouble(stopSpinner.getValue());
            MWInstrument ins = getInstrument();
            double stopOffset = ins.getOrderPreset().getStopOffset() * ins.getMinTick();
            double pointSize = ins.getPointSize();
            double stopPrice;

            if (stopPipsCheck.isSelected()) {
                double pips = stopOffset / pointSize;
                if (spinVal != 0)
                    pips = (getMarketPrice() - spinVal) / pointSize;
                stopPrice = CommonUtils.round(-1.0 * Math.abs(pips), 1);
            } else {
                if (spinVal == 0)
                    spinVal = stopOffset;
                // Converting back from pips: -50 pips times 0.0001 gives 0.005. A long position
                // places the stop at 1.1050 - 0.005 = 1.1000, and a short one at 1.1100.
                stopPrice = Math.abs(spinVal * pointSize);
                if (getPositionQuantity() > 0)
                    stopPrice = getMarketPrice() - stopPrice;
                else
                    stopPrice = getMarketPrice() + stopPrice;
            }
            // setStopSpinner builds a new spinner object in the new mode, so layoutPane must run
            // to put it on screen.
            setStopSpinner(stopPrice);
            layoutPane();
        });

        trailCheck = ((Refreshable2)this).createActionCheckBox("LBL_TRAIL_ORDER", event -> {
            if (updating)
                return;
            updating = true;
            try {
                if (trailCheck.isSelected()) {
                    trailSpinner.getValueFactory().setValue(computeTrailPrice());
                    stopCheck.setSelected(false);
                }
                updateOkState();
            } finally {
                updating = false;
            }
        });

        trailPipsCheck = ((Refreshable2)this).createActionCheckBox("LBL_USE_PIPS", event -> {
            if (trailSpinner == null || updating)
                return;

            // Works like the stop pips switch. When converting back to a price with a spinner
            // value of zero, the preset trail offset, already a price distance, is used as is. A
            // long position places the trail below the market and a short one above it.
            double spinVal = CommonUtils.toDouble(trailSpinner.getValue());
            MWInstrument ins = getInstrument();
            double trailOffset = ins.getOrderPreset().getTrailOffset() * ins.getMinTick();
            double pointSize = ins.getPointSize();
            double marketPrice = getMarketPrice();
            double trailPrice;

            if (trailPipsCheck.isSelected()) {
                double pips = trailOffset / pointSize;
                if (spinVal != 0)
                    pips = (marketPrice - spinVal) / pointSize;
                trailPrice = CommonUtils.round(-1.0 * Math.abs(pips), 1);
            } else {
                if (spinVal != 0)
                    trailOffset = Math.abs(spinVal * pointSize);
                if (getPositionQuantity() > 0)
                    trailPrice = marketPrice - trailOffset;
                else
                    trailPrice = marketPrice + trailOffset;
            }
            setTrailSpinner(trailPrice);
            layoutPane();
        });

        // Limit option
        limitCheck = ((Refreshable2)this).createActionCheckBox("LBL_LIMIT_ORDER", event -> {
            if (updating)
                return;
            if (limitCheck.isSelected())
                limitSpinner.getValueFactory().setValue(computeLimitPrice());
            updateOkState();
        });

        limitPipsCheck = ((Refreshable2)this).createActionCheckBox("LBL_USE_PIPS", event -> {
            if (limitSpinner == null || updating)
                return;

            // The limit offset is positive and lies on the profit side. For example, with a market
            // of 1.1050 and a spinner at 1.1080, pips mode gives (1.1080 - 1.1050) / 0.0001 = 30.
            // Going back, 30 pips × 0.0001 = 0.003 gives a price of 1.1080 for a long position and
            // 1.1020 for a short one.
            double spinVal = (Double)limitSpinner.getValue();
            MWInstrument ins = getInstrument();
            double limitOffset = ins.getOrderPreset().getLimitOffset() * ins.getMinTick();
            double pointSize = ins.getPointSize();
            double limitPrice;

            if (limitPipsCheck.isSelected()) {
                double pips = limitOffset / pointSize;
                if (spinVal != 0)
                    pips = (spinVal - getMarketPrice()) / pointSize;
                limitPrice = CommonUtils.round(Math.abs(pips), 1);
            } else {
                if (spinVal != 0)
                    limitOffset = spinVal * pointSize;
                if (getPositionQuantity() > 0)
                    limitPrice = getMarketPrice() + limitOffset;
                else
                    limitPrice = getMarketPrice() - limitOffset;
            }
            setLimitSpinner(limitPrice);
            layoutPane();
        });

        // Trail fixed
        trailFixedCheck = ((Refreshable2)this).createActionCheckBox("LBL_TRAIL_FIXED", event -> {
            if (updating)
                return;
            if (!trailFixedCheck.isSelected() || trailFixedCheck.isDisable()) {
                trailPointsSpinner.setDisable(true);
                return;
            }
            trailPointsSpinner.setDisable(false);
            int points = CommonUtils.toInt(trailPointsSpinner.getValue());
            if (points < 10)
                trailPointsSpinner.getValueFactory().setValue(10);
        });
        // Created after the trail-fixed handler that reads it; this is possible only because that
        // handler runs on user events, after construction.
        trailPointsSpinner = createIntSpinner(10, 10, 1000, 1);

        // Does nothing without the AUTO_TRAIL entitlement. When no stop order exists yet, it
        // creates a GTC STP order for the full position size, on the closing side, at the current
        // stop spinner value and with the current stop pips flag.
        ixlaNorButton.setOnAction(e -> {
            if (!Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL))
                return;
            try {
                MWOrder stopOrder = getStopOrder();
                if (stopOrder == null) {
                    double trailPrice = CommonUtils.toDouble(stopSpinner.getValue());
                    Enums.OrderAction action = getPositionQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
                    int quantity = Math.abs(getPositionQuantity());
                    String accountId = getAccountId();
                    if (position != null)
                        OrderDirectory.createOrder(accountId, getInstrument(), position.getTicket(), action, quantity, 0, (float)trailPrice, Enums.OrderType.STP, Enums.TIF.GTC, null, stopPipsCheck.isSelected(), false, position.getAccount().isNetOrders());
                    else
                        OrderDirectory.createOrder(accountId, getInstrument(), null, action, quantity, 0, (float)trailPrice, Enums.OrderType.STP, Enums.TIF.GTC, null, stopPipsCheck.isSelected(), false, true);
                }
                updateOkState();
            } catch(Exception ex) {ex.printStackTrace(); showError("TITLE_E_SUBMIT_ORDER", ex.getMessage());}
        });

        // Dialog buttons
        modifyButton = createActionButton("BTN_MODIFY", e -> {
            Context.submitTask(() -> {
                if (submitOrders())
                    forceClose(false);
            });
        });

        addButtons(modifyButton, createCancelButton());
        instrumentSource = new OrderTable();
        // The spinners must exist before setPosition or setPositionSummary write values into them,
        // and initPrices is the call that first creates them.
        initPrices();
    }

    /**
     * For a Position, the active stop or trail linked to its ticket is preferred. If none exists
     * and the account uses net orders, the net stop for the instrument and account is used. For a
     * summary, only the net stop for the instrument is searched, with no account.
     */
    private MWOrder getStopOrder() {
        MWOrder order;
        if (position != null) {
            String ticket = position.getTicket();
            if ((order = OrderDirectory.findActiveStopTrailOrder(ticket)) == null && position.getAccount().isNetOrders())
                order = OrderDirectory.findNetStopOrder(position.getInstrument(), position.getAccountId());
        } else
            order = OrderDirectory.findNetStopOrder(positionSummary.getInstrument(), null);
        return order;
    }

    /**
     * Same lookup order as getStopOrder, but for the limit order.
     */
    private MWOrder getLimitOrder() {
        MWOrder order;
        if (position != null) {
            String ticket = position.getTicket();
            if ((order = OrderDirectory.findActiveLimitOrder(ticket)) == null && position.getAccount().isNetOrders())
                order = OrderDirectory.findNetLimitOrder(position.getInstrument(), position.getAccountId());
        } else
            order = OrderDirectory.findNetLimitOrder(positionSummary.getInstrument(), null);
        return order;
    }

    private double computeLimitPrice() {
        // The default limit is derived from the instrument's ticker, whether the position is short
        // (negative quantity) and the pips mode, then rounded by the instrument. computeStopPrice
        // and computeTrailPrice follow the same pattern.
        return getInstrument().round((double) ComponentFactory.defaultLimitPrice(Ticker.getTicker(getInstrument()), getPositionQuantity() < 0, limitPipsCheck.isSelected()));
    }

    private double computeStopPrice() {
        return getInstrument().round((double) ComponentFactory.defaultStopPrice(Ticker.getTicker(getInstrument()), getPositionQuantity() < 0, stopPipsCheck.isSelected()));
    }

    private double computeTrailPrice() {
        return getInstrument().round((double) ComponentFactory.defaultTrailPrice(Ticker.getTicker(getInstrument()), getPositionQuantity() < 0, trailPipsCheck.isSelected()));
    }

    /**
     * Returns false as soon as any step is rejected or throws. Because the stop or trail step runs
     * first, a rejected stop leaves the limit untouched.
     */
    private boolean submitOrders() {
        MWInstrument instrument = getInstrument();
        MWOrder stopOrder = getStopOrder();
        MWOrder limitOrder = getLimitOrder();
        // The closing action is the opposite of the position's side: a positive quantity sells and
        // a negative one buys. The order quantity is the absolute size.
        Enums.OrderAction action = getPositionQuantity() > 0 ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        String entryOrderId = position != null ? position.getTicket() : null;
        int qty = Math.abs(getPositionQuantity());
        String accountId = getAccountId();
        showWaitCursor();
        // A summary has no individual account setting, so its orders are always treated as net
        // orders.
        boolean netOrders = position == null || position.getAccount().isNetOrders();
        try {
            // A market close uses the quantity picker, which may be less than the full position.
            // It returns straight after placement, so no stop, trail or limit orders are processed
            // in this case.
            if (marketCheck.isSelected()) {
                int quantity = quantityField.getQuantity();
                MWOrder order = OrderDirectory.createCloseMarket(accountId, instrument, entryOrderId, action, Enums.TIF.GTC, quantity);
                order.setEntryOrder(false);
                order.setRateId(rateId);
                order.setRate(CommonUtils.toFloat(priceSpinner.getValue()));
                order.setMarketRange(CommonUtils.toFloat(marketRangeSpinner.getValue()));
                order.setUseMarketRange(useMarketRangeCheck.isSelected());
                if (netOrders)
                    order.setNetClose(true);
                ServiceHome.placeOrder2(order, this);
                // A non-empty reject code after placement means the order was refused directly;
                // the error is shown and the dialog stays open.
                if (!CommonUtils.isEmpty(order.getRejectCode())) {
                    showError(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                    return false;
                }
                return true;
            }

            // Process stop order, will either cancel or modify if one exists otherwise a new stop order will be created.
            double marketPrice = getMarketPrice();
            if (stopCheck.isSelected()) {
                // Can't create stop order in preexisting trail order's place, so cancel it first
                if (stopOrder != null && stopOrder.isTrail()) {
                    if (!cancelOrder(stopOrder))
                        return false;
                    stopOrder = null;
                }
                // Stop orders are always sent as prices. For example, -50 pips with a point size
                // of 0.0001 gives 0.005, so a long position at a bid of 1.1050 gets a stop at
                // 1.1000, rounded by the instrument.
                double stopPrice = CommonUtils.toDouble(stopSpinner.getValue());
                if (stopPipsCheck.isSelected()) {
                    stopPrice = Math.abs(stopPrice * instrument.getPointSize());
                    stopPrice = instrument.round(getPositionQuantity() > 0 ? marketPrice - stopPrice : marketPrice + stopPrice);
                }
                // An existing stop is sent again only when its price differs or it has never been
                // submitted. A new stop is placed with usePips false, because its price has
                // already been converted.
                if (stopOrder != null && stopOrder.isStop()) {
                    // Only modify when stop price has changed or if this is an unsubmitted order
                    if (stopOrder.getAuxPrice() != stopPrice || stopOrder.isNew()) {
                        // Don't adjust the price while a trigger is active for this order
                        if (!TriggerRegistry.isTriggerActive(stopOrder.getOrderId())) {
                            // While a trigger is active, the existing price is kept, but the order
                            // is still placed or modified below.
                            stopOrder.setAdjustedUsePips(false);
                            stopOrder.setAdjustedAuxPrice((float)stopPrice);
                        }
                        if (stopOrder.isNew())
                            ServiceHome.placeOrder2(stopOrder, this);
                        else
                            ServiceHome.modifyOrder3(stopOrder);
                    }
                } else {
                    // Reached when no order exists or a trail was just cancelled; the new order is
                    // placed straight away.
                    stopOrder = OrderDirectory.createOrder(accountId, instrument, entryOrderId, action, qty, 0, (float)stopPrice, Enums.OrderType.STP, Enums.TIF.GTC, null, false, false, netOrders);
                    ServiceHome.placeOrder2(stopOrder, this);
                }
                // Check for direct reject of order
                if (!CommonUtils.isEmpty(stopOrder.getRejectCode())) {
                    showError(getString("TITLE_ORDER_REJECTED", stopOrder.getRejectCode()), getString("MSG_ORDER_REJECTED", stopOrder.getRejectCode(), stopOrder.getRejectReason()));
                    return false;
                }
            } else if (trailCheck.isSelected()) {
                // Can't create trail order in place of pre-existing stop order, so cancel it first
                if (stopOrder != null && stopOrder.isStop()) {
                    if (!cancelOrder(stopOrder))
                        return false;
                    stopOrder = null;
                }
                // Unlike a stop, a trail is sent with the spinner value as it stands and the pips
                // flag, so no price conversion happens here.
                double trailAux = CommonUtils.toDouble(trailSpinner.getValue());
                boolean usePips = trailPipsCheck.isSelected();
                if (stopOrder != null && stopOrder.isTrail()) {
                    int trailPoints = CommonUtils.toInt(trailPointsSpinner.getValue());
                    // An existing trail is sent again only if its offset, its trail points or its
                    // fixed flag differ from the controls.
                    if (stopOrder.getAuxPrice() != trailAux || stopOrder.getTrailPoints() != trailPoints || stopOrder.isTrailFixed() != trailFixedCheck.isSelected()) {
                        stopOrder.setAdjustedUsePips(usePips);
                        stopOrder.setAdjustedAuxPrice((float)trailAux);
                        stopOrder.setAdjustedTrailFixed(trailFixedCheck.isSelected());
                        stopOrder.setAdjustedTrailPoints(trailPoints);
                        if (stopOrder.isNew())
                            ServiceHome.placeOrder2(stopOrder, this);
                        else
                            ServiceHome.modifyOrder3(stopOrder);
                    }
                } else {
                    // Trail-fixed and trail-points settings are applied to the new order before it
                    // is placed.
                    stopOrder = OrderDirectory.createOrder(accountId, instrument, entryOrderId, action, qty, 0, (float)trailAux, Enums.OrderType.TRAIL, Enums.TIF.GTC, null, usePips, false, netOrders);
                    stopOrder.setAdjustedTrailFixed(trailFixedCheck.isSelected());
                    stopOrder.setAdjustedTrailPoints(CommonUtils.toInt(trailPointsSpinner.getValue()));
                    ServiceHome.placeOrder2(stopOrder, this);
                }
                // Check for direct reject of order
                if (!CommonUtils.isEmpty(stopOrder.getRejectCode())) {
                    showError(getString("TITLE_ORDER_REJECTED", stopOrder.getRejectCode()), getString("MSG_ORDER_REJECTED", stopOrder.getRejectCode(), stopOrder.getRejectReason()));
                    return false;
                }
            } else {
                // Stop and Trail are not checked so remove any pre-existing order
                if (stopOrder != null) {
                    // With neither stop nor trail selected, any existing stop or trail is
                    // cancelled. If the cancel is rejected, submission stops with the order still
                    // live.
                    if (!cancelOrder(stopOrder))
                        return false;
                    // Clears the position's link so it no longer refers to the cancelled order.
                    if (position != null)
                        position.setStopTrailOrder(null);
                }
            }
            // Process limit order, will either cancel or modify if one exists otherwise a new limit order will be created.
            if (limitCheck.isSelected()) {
                // Converts a pips offset into a price on the profit side: 30 pips × 0.0001 =
                // 0.003, so a long position at a bid of 1.1050 gets a limit at 1.1080.
                double limitPrice = CommonUtils.toDouble(limitSpinner.getValue());
                // Convert a pips offset into a limit price
                if (limitPipsCheck.isSelected()) {
                    limitPrice = Math.abs(limitPrice * instrument.getPointSize());
                    limitPrice = instrument.round(getPositionQuantity() > 0 ? marketPrice + limitPrice : marketPrice - limitPrice);
                }
                if (limitOrder != null) {
                    // An existing limit is sent again only when its price changed. It is always
                    // marked as price-based, because the value has already been converted.
                    if (limitOrder.getLimitPrice() != limitPrice) {
                        limitOrder.setAdjustedLimitPrice((float)limitPrice);
                        limitOrder.setAdjustedUsePips(false);
                        if (limitOrder.isNew())
                            ServiceHome.placeOrder2(limitOrder, this);
                        else
                            ServiceHome.modifyOrder3(limitOrder);
                    }
                } else {
                    limitOrder = OrderDirectory.createOrder(accountId, instrument, entryOrderId, action, qty, (float)limitPrice, 0, Enums.OrderType.LMT, Enums.TIF.GTC, null, false, false, netOrders);
                    ServiceHome.placeOrder2(limitOrder, this);
                }
                if (!CommonUtils.isEmpty(limitOrder.getRejectCode())) {
                    showError(getString("TITLE_ORDER_REJECTED", limitOrder.getRejectCode()), getString("MSG_ORDER_REJECTED", limitOrder.getRejectCode(), limitOrder.getRejectReason()));
                    return false;
                }
            } else if (limitOrder != null) {
                // Unchecking limit cancels the existing limit order; a rejected cancel fails the
                // whole submission.
                if (!cancelOrder(limitOrder))
                    return false;
            }
            return true;
        } catch(MWException e) {
            e.printStackTrace();
            showError("TITLE_E_SUBMIT_ORDER", e.getMessage());
            return false;
        } finally {
            // Runs on every path, including early returns, so the wait cursor never stays on.
            showDefaultCursor();
        }
    }

    /**
     * Falls back to the default account for the instrument when neither a position nor a summary
     * provides one.
     */
    private String getAccountId() {
        if (position != null)
            return position.getAccountId();
        if (positionSummary != null)
            return positionSummary.getAccountId();
        return ServiceHome.getDefaultAccountIdFor(getInstrument());
    }

    /**
     * A null order needs nothing. An order that was never submitted (isNew) is not sent to the
     * service, so it counts as cancelled. A rejected cancel shows a warning and returns false.
     */
    private boolean cancelOrder(MWOrder order) throws MWException {
        if (order == null)
            return true;
        if (!order.isNew()) {
            ServiceHome.cancelOrder2(order);
            if (!CommonUtils.isEmpty(order.getRejectCode())) {
                showWarning(getString("TITLE_ORDER_REJECTED", order.getRejectCode()), getString("MSG_ORDER_REJECTED", order.getRejectCode(), order.getRejectReason()));
                return false;
            }
        }
        return true;
    }

    /**
     * Recomputes which controls are enabled from the check boxes. The price spinner and the
     * auto-trail button start disabled and are re-enabled only in the cases below.
     */
    @Override
    public final void updateOkState() {
        priceSpinner.setDisable(true);
        ixlaNorButton.setDisable(true);

        // A market close excludes the other order types. The quantity can be edited only when the
        // dialog has a Position; a summary is always closed in full.
        if (marketCheck.isSelected()) {
            stopCheck.setDisable(true);
            stopSpinner.setDisable(true);
            stopPipsCheck.setDisable(true);
            trailCheck.setDisable(true);
            trailSpinner.setDisable(true);
            trailPipsCheck.setDisable(true);
            limitCheck.setDisable(true);
            limitSpinner.setDisable(true);
            limitPipsCheck.setDisable(true);
            trailFixedCheck.setDisable(true);
            trailPointsSpinner.setDisable(true);
            // Market
            useMarketRangeCheck.setDisable(false);
            marketRangeSpinner.setDisable(!useMarketRangeCheck.isSelected());
            // Quantity
            quantityField.setDisable(position == null);
        } else {
            marketRangeSpinner.setDisable(true);
            useMarketRangeCheck.setDisable(true);
            quantityField.setDisable(true);
            // Without a market close, orders always cover the full position, so the picker is
            // reset to the absolute position size.
            quantityField.setQuantity(Math.abs(getPositionQuantity()));

            limitCheck.setDisable(false);
            stopCheck.setDisable(false);
            trailCheck.setDisable(false);

            if (stopCheck.isSelected()) {
                // Auto-trail needs the stop option and the AUTO_TRAIL entitlement.
                ixlaNorButton.setDisable(!Entitlements.hasFeature(Enums.Feature.AUTO_TRAIL));
                MWOrder order = getStopOrder();
                // While a trigger is active on the existing stop, its price and pips mode are
                // locked.
                boolean active = order != null && TriggerRegistry.isTriggerActive(order.getOrderId());
                stopSpinner.setDisable(active);
                stopPipsCheck.setDisable(active);
            } else {
                stopSpinner.setDisable(true);
                stopPipsCheck.setDisable(true);
            }
            trailSpinner.setDisable(!trailCheck.isSelected());
            trailPipsCheck.setDisable(!trailCheck.isSelected());
            trailFixedCheck.setDisable(!trailCheck.isSelected());
            // Trail points stay locked unless both trail and trail fixed are selected.
            trailPointsSpinner.setDisable(!trailCheck.isSelected() || !trailFixedCheck.isSelected());
            limitSpinner.setDisable(!limitCheck.isSelected());
            limitPipsCheck.setDisable(!limitCheck.isSelected());
        }

        // Applied last, so it overrides the trail-pips state set above; setPosition selects pips
        // mode in the same account-ready case.
        if (position != null && ServiceHome.isAccountReady(position.getAccount()))
            trailPipsCheck.setDisable(true);
    }

    /**
     * The sign gives the side: positive is long, negative is short. Many price and side choices in
     * this class depend on it.
     */
    private int getPositionQuantity() {
        if (position != null)
            return position.getQuantity();
        return positionSummary.getQuantity();
    }

    private MWInstrument getInstrument() {
        if (position != null)
            return position.getInstrument();
        return positionSummary.getInstrument();
    }

    /**
     * Builds a new grid on every call from the current control objects. It must run again whenever
     * a spinner is replaced, or the old spinner stays on screen.
     */
    private void layoutPane() {
        GridPane pane = createGridPane();
        pane.setPadding(createInsets(10, 20, 10, 20));
        int row = 0;

        if (positionCombo != null)
            pane.addRow(row++, createLabel("LBL_POSITION"), positionCombo);

        // Quantity
        pane.addRow(row++, createLabel("LBL_QUANTITY"), quantityField);

        // Only a Position can be closed at market here. The market-range controls appear only when
        // the account is tradable.
        if (position != null) {
            // Market option
            HBox box = createHBox(priceSpinner);
            pane.addRow(row++, marketCheck, box);
            if (ServiceHome.isTradable(ServiceHome.findAccount(getAccountId())))
                box.getChildren().addAll(marketRangeSpinner, useMarketRangeCheck);
        }

        // Stop option
        pane.addRow(row++, stopCheck, createHBox(stopSpinner, stopPipsCheck, ixlaNorButton));

        // Trail option
        HBox box = createHBox(trailSpinner, trailPipsCheck);
        // Trail-fixed controls are shown only for accounts that allow account AI; otherwise they
        // exist but are not laid out.
        if (ServiceHome.allowsAccountAi(ServiceHome.findAccount(getAccountId())))
            box.getChildren().addAll(trailFixedCheck, trailPointsSpinner);
        pane.addRow(row++, trailCheck, box);

        // Limit option
        pane.addRow(row, limitCheck, createHBox(limitSpinner, limitPipsCheck));

        // The instrument's order table sits above the grid.
        Node container = createContentPane(instrumentSource, pane);

        setContent(container);
    }

    /**
     * On the first call the spinners are null, so default prices are computed. Later calls keep
     * each spinner's current value but rebuild it in the current pips mode.
     */
    private void initPrices() {
        // Build the limit, stop and trail spinners from their current or default prices
        MWInstrument instrument = getInstrument();
        setLimitSpinner(limitSpinner == null ? computeLimitPrice() : CommonUtils.toDouble(limitSpinner.getValue()));
        setStopSpinner(stopSpinner == null ? computeStopPrice() : CommonUtils.toDouble(stopSpinner.getValue()));
        setTrailSpinner(trailSpinner == null ? computeTrailPrice() : CommonUtils.toDouble(trailSpinner.getValue()));
        // Recreated on each call from the current market price and made read-only.
        priceSpinner = ComponentFactory.createSpinner(instrument, (float) getMarketPrice());
        priceSpinner.setEditable(false);
    }

    // Adjust spinner for pips option
    private void setStopSpinner(double price) {
        // In pips mode the stop offset is negative, from -1000 to -0.1; a positive value such as
        // 50 becomes -50.
        MWInstrument instrument = getInstrument();
        if (stopPipsCheck.isSelected()) {
            if (price > 0)
                price = -price;
            stopSpinner = createDoubleSpinner(price, -1000, -0.1, 0.1);
        } else
            stopSpinner = ComponentFactory.createSpinner(instrument, (float) price);
    }

    /**
     * Same as the stop spinner, except that a zero offset in pips mode becomes -10.
     */
    private void setTrailSpinner(double price) {
        MWInstrument instrument = getInstrument();
        if (trailPipsCheck.isSelected()) {
            if (price == 0)
                price = -10;
            if (price > 0)
                price = -price;
            trailSpinner = createDoubleSpinner(price, -1000, -0.1, 0.1);
        } else
            trailSpinner = ComponentFactory.createSpinner(instrument, (float) price);
    }

    // Adjust spinner for pips option
    private void setLimitSpinner(double price) {
        MWInstrument instrument = getInstrument();
        // Values below 0.1 are raised to 0.1 in both modes, matching the lower bound of the pips
        // range of 0.1 to 1000.
        if (price < 0.1)
            price = 0.1f;
        if (limitPipsCheck.isSelected())
            limitSpinner = createDoubleSpinner(price, 0.1, 1000, 0.1);
        else
            limitSpinner = ComponentFactory.createSpinner(instrument, (float) price);
    }

    /**
     * Closing a long position sells at the bid, and closing a short one buys at the ask; the
     * result is rounded by the ticker.
     */
    private double getMarketPrice() {
        Ticker ticker = Ticker.getTicker(getInstrument());
        return ticker.round(getPositionQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice());
    }

    /**
     * Loads state for a summary under the updating guard. Controls are reset, then the entry type
     * is applied, then any open net orders for the instrument override the entry type's choices.
     */
    private void setPositionSummary(PositionSummary position, Enums.OrderType entryType) {
        updating = true;
        try {
            if (this.positionSummary != null)
                this.positionSummary.getTicker().removePropertyChangeListener(this);
            this.positionSummary = position;
            // A replay position uses its replay instrument as the table's source instead of its
            // live ticker.
            instrumentSource.setInstrument(position.isReplay() ? position.getReplayInstrument() : position.getTicker());

            List<MWOrder> orders = OrderDirectory.findNetOrders(getInstrument());
            quantityField.setQuantity(Math.abs(getPositionQuantity()));
            marketCheck.setSelected(false);
            marketRangeSpinner.getValueFactory().setValue(0D);
            useMarketRangeCheck.setSelected(false);
            limitCheck.setSelected(false);
            limitPipsCheck.setSelected(false);
            limitSpinner.getValueFactory().setValue(0D);
            stopCheck.setSelected(false);
            stopPipsCheck.setSelected(false);
            stopSpinner.getValueFactory().setValue(0D);
            trailCheck.setSelected(false);
            trailPipsCheck.setSelected(false);
            trailSpinner.getValueFactory().setValue(0D);

            // The entry type chooses which option is preselected and fills in its default price;
            // any other type leaves everything cleared.
            switch (entryType) {
                case MKT: marketCheck.setSelected(true); break;
                case STP:
                    stopCheck.setSelected(true);
                    stopSpinner.getValueFactory().setValue(computeStopPrice());
                    break;
                case TRAIL:
                    trailCheck.setSelected(true);
                    trailSpinner.getValueFactory().setValue(computeTrailPrice());
                    break;
                case LMT:
                    limitCheck.setSelected(true);
                    limitSpinner.getValueFactory().setValue(computeLimitPrice());
                    break;
                default: break;
            }

            // Filled orders are skipped. Because stop clears trail and trail clears stop, the last
            // stop or trail in the list decides which one stays selected.
            for (MWOrder order : orders) {
                if (order.isFilled())
                    continue;
                if (order.isLimit()) {
                    limitCheck.setSelected(true);
                    limitPipsCheck.setSelected(order.isUsePips());
                    limitSpinner.getValueFactory().setValue((double) order.getLimitPrice());
                    marketCheck.setSelected(false);
                } else if (order.isStop()) {
                    stopCheck.setSelected(true);
                    stopPipsCheck.setSelected(order.isUsePips());
                    stopSpinner.getValueFactory().setValue((double) order.getAuxPrice());
                    marketCheck.setSelected(false);
                    trailCheck.setSelected(false);
                } else if (order.isTrail()) {
                    trailCheck.setSelected(true);
                    trailPipsCheck.setSelected(order.isUsePips());
                    trailSpinner.getValueFactory().setValue((double) order.getAuxPrice());
                    trailPointsSpinner.getValueFactory().setValue(order.getTrailPoints());
                    trailFixedCheck.setSelected(order.isTrailFixed());
                    marketCheck.setSelected(false);
                    stopCheck.setSelected(false);
                }
            }
            if (this.position != null && ServiceHome.isAccountReady(this.position.getAccount()))
                trailPipsCheck.setSelected(true);
            Ticker ticker = position.getTicker();
            rateId = ticker.getRateId();
            // Shows the raw bid or ask, unlike setPosition, which uses getMarketPrice.
            priceSpinner.getValueFactory().setValue((double) (getPositionQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice()));
            // Registered after the previous ticker's listener was removed above, so only one
            // ticker feeds propertyChange.
            ticker.addPropertyChangeListener(this);
            updateOkState();
        } finally {
            updating = false;
        }
    }

    /**
     * Loads a Position under the updating guard, using the same reset and entry-type steps as
     * setPositionSummary, but only with the orders found by getStopOrder and getLimitOrder.
     */
    private void setPosition(Position position, Enums.OrderType entryType) {
        updating = true;
        try {
            if (this.position != null)
                this.position.getTicker().removePropertyChangeListener(this);
            this.position = position;
            instrumentSource.setInstrument(position.isReplay() ? position.getReplayInstrument() : position.getTicker());
            List<MWOrder> orders = new ArrayList();
            MWOrder order = getStopOrder();
            if (order != null)
                orders.add(order);
            order = getLimitOrder();
            if (order != null)
                orders.add(order);
            quantityField.setQuantity(Math.abs(position.getQuantity()));
            marketCheck.setSelected(false);
            marketRangeSpinner.getValueFactory().setValue(0D);
            useMarketRangeCheck.setSelected(false);
            limitCheck.setSelected(false);
            limitPipsCheck.setSelected(false);
            limitSpinner.getValueFactory().setValue(0D);
            stopCheck.setSelected(false);
            stopPipsCheck.setSelected(false);
            stopSpinner.getValueFactory().setValue(0D);
            trailCheck.setSelected(false);
            trailPipsCheck.setSelected(false);
            trailSpinner.getValueFactory().setValue(0D);

            switch (entryType) {
                case MKT: marketCheck.setSelected(true); break;
                case STP:
                    stopCheck.setSelected(true);
                    stopSpinner.getValueFactory().setValue(computeStopPrice());
                    break;
                case TRAIL:
                    trailCheck.setSelected(true);
                    trailSpinner.getValueFactory().setValue(computeTrailPrice());
                    break;
                case LMT:
                    limitCheck.setSelected(true);
                    limitSpinner.getValueFactory().setValue(computeLimitPrice());
                    break;
                default: break;
            }

            // The first pass sets only check boxes and pips modes, so that initPrices can rebuild
            // each spinner in the mode that matches the existing order.
            for (MWOrder order1 : orders) {
                if (order1.isFilled())
                    continue;
                if (order1.isLimit()) {
                    limitCheck.setSelected(true);
                    limitPipsCheck.setSelected(order1.isUsePips());
                    marketCheck.setSelected(false);
                } else if (order1.isStop()) {
                    stopCheck.setSelected(true);
                    stopPipsCheck.setSelected(order1.isUsePips());
                    marketCheck.setSelected(false);
                    trailCheck.setSelected(false);
                } else if (order1.isTrail()) {
                    trailCheck.setSelected(true);
                    trailPipsCheck.setSelected(order1.isUsePips());
                    trailPointsSpinner.getValueFactory().setValue(order1.getTrailPoints());
                    trailFixedCheck.setSelected(order1.isTrailFixed());
                    marketCheck.setSelected(false);
                    stopCheck.setSelected(false);
                }
            }
            // Forces trail pips mode for account-ready accounts before the spinners are rebuilt;
            // updateOkState then locks that box.
            if (ServiceHome.isAccountReady(this.position.getAccount()))
                trailPipsCheck.setSelected(true);
            // Rebuilds the spinners, keeping the values set so far, in the pips modes chosen
            // above.
            initPrices();
            MWInstrument instrument = this.position.getInstrument();
            // The second pass writes the existing orders' prices into the rebuilt spinners,
            // because values written before initPrices would be on the replaced objects.
            for (MWOrder order1 : orders) {
                if (order1.isFilled())
                    continue;
                if (order1.isLimit())
                    limitSpinner.getValueFactory().setValue(instrument.round((double) order1.getLimitPrice()));
                else if (order1.isStop())
                    stopSpinner.getValueFactory().setValue(instrument.round((double) order1.getAuxPrice()));
                else if (order1.isTrail()) {
                    trailSpinner.getValueFactory().setValue(instrument.round((double) order1.getAuxPrice()));
                    trailPointsSpinner.getValueFactory().setValue(order1.getTrailPoints());
                    trailFixedCheck.setSelected(order1.isTrailFixed());
                }
            }
            rateId = Ticker.getTicker(getInstrument()).getRateId();
            priceSpinner.getValueFactory().setValue(getMarketPrice());
            Ticker.getTicker(getInstrument()).addPropertyChangeListener(this);
            updateOkState();
        } finally {
            updating = false;
        }
    }

    /**
     * Runs under the updating guard so that replacing the items and restoring the selection does
     * not make the combo listener switch positions.
     */
    private void reloadPositionCombo() {
        if (positionCombo == null)
            return;
        updating = true;
        try {
            positionCombo.getItems().setAll(PositionDirectory.getOpen(null));
            if (position != null)
                positionCombo.setValue(position);
        } finally {
            updating = false;
        }
    }

    @Override
    public final void propertyChange(PropertyChangeEvent evt) {
        // Events from sources other than a Ticker, or from another instrument, are ignored. The
        // rate id and the displayed bid or ask follow each change of this instrument's ticker.
        if (!(evt.getSource() instanceof Ticker))
            return;
        Ticker ticker = (Ticker) evt.getSource();
        MWInstrument instrument = ticker.getInstrument();
        if (instrument != getInstrument())
            return;
        rateId = ticker.getRateId();
        double price = getPositionQuantity() > 0 ? ticker.getBidPrice() : ticker.getAskPrice();
        priceSpinner.getValueFactory().setValue(instrument.round(price));
    }
    /** The open positions, with the given one selected; onChange runs when the user picks another. */
    private ComboBox<Position> createPositionCombo(List positions, Position selected, Runnable onChange) {
        ComboBox<Position> combo = new ComboBox<>();
        combo.getItems().setAll((List<Position>) positions);
        combo.setValue(selected);
        // onChange runs only for a real user choice: not during reloadPositionCombo, not when the
        // value is cleared, and not when the same object is set again.
        combo.valueProperty().addListener((o, old, n) -> { if (!updating && n != null && n != old) onChange.run(); });
        return combo;
    }

    /** The instrument's quote table above the order options. */
    private Node createContentPane(OrderTable table, GridPane pane) {
        VBox box = new VBox(table, pane);
        // The gap between the table and the grid is scaled by the dialog's scale function.
        box.setSpacing(scale(10));
        return box;
    }
}
