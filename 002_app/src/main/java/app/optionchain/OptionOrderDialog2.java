/*
 * Builds and submits a multi-leg option order from an option chain panel. The dialog starts with
 * one leg that wraps the order it was given. The strategy chosen on that first leg drives
 * rebuildLegs, which looks up strikes, expiries and option instruments through the account's data
 * service and adds market orders for the other legs. rebuildGrid then lays out one editable or
 * read-only row per leg, and refreshTickers fills the quote table above it. Submit places every
 * leg order on a background task, linking them as parent and child when the first leg is not a
 * market order. Rejections are reported, and on success the dialog closes.
 */
package app.optionchain;

import static com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDERS;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.common.NameValue;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.Icon;
import com.melsanex.platform.common.Enums.OptionStrategy;
import com.melsanex.platform.common.Enums.OptionType;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.service.AbstractService;
import com.melsanex.platform.service.ServiceHome;

import app.ui.ValidatedDialog;
import app.layout.UiUtil;
import app.columns.TableConfig;
import app.columns.InstrumentColumns;
import app.columns.QuoteColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * The dialog and its OptionOrderLeg objects share state both ways: each leg keeps a reference to
 * the dialog and reads fields such as customCheck and market, and the dialog reads each leg's
 * controls and order.
 */
public final class OptionOrderDialog2 extends ValidatedDialog {
    private GridPane grid;
    private Button submitButton, closeButton;
    private MWOrder order;
    private TableView summaryTable;
    /**
     * Source of the underlying instrument, its symbol and the expiry flag that findOption uses to
     * choose month or day matching.
     */
    OptionChainPanel optionChain;
    private OwnerRef ownerRef;
    /**
     * Index 0 is the leg that holds the strategy control and the order passed to the constructor.
     * rebuildLegs replaces the whole list, and the close button sets it to null after destroying
     * the orders.
     */
    List<OptionOrderLeg> legs = new ArrayList<>();
    /**
     * Option lists keyed by the exact expiry value passed to findOption. Nothing in this code
     * removes entries, so each expiry is fetched at most once per dialog unless the fetch failed
     * or returned null.
     */
    private Map<Long, List<MWInstrument>> optionCache = new HashMap<>();
    private ComboBox accountBox;
    /**
     * When selected, every leg row shows editable controls instead of the labels the strategy
     * would otherwise use.
     */
    CheckBox customCheck;
    /** Market data of the chain's underlying instrument, read by the legs. */
    final Ticker market;
    /**
     * Last state handled by the custom check box, so an action event that reports no change does
     * nothing.
     */
    private boolean customWasSelected = false;

    /**
     * The chain panel must already be in a window, because its scene's window becomes the owner
     * Stage. The order must be non-null, since its instrument and account are read below.
     * Statements run in a set order: the summary table, account box, check box, grid and ownerRef
     * all exist before the first leg is added and refreshTickers and rebuildGrid read them.
     */
    public OptionOrderDialog2(OptionChainPanel optionChain, MWOrder order) {
        super((Stage)optionChain.getScene().getWindow());
        this.optionChain = optionChain;
        this.order = order;
        market = Ticker.getTicker(optionChain.getInstrument());

        setTitle(getString("TITLE_OPTIONS_ORDER", optionChain.getUnderlyingSymbol()));
        setIcon(Icon.OPTION_CHAIN);

        submitButton = new Button(translate("BTN_SUBMIT"));
        submitButton.setStyle("-fx-font-weight: bold;");
        // Leg orders are collected on the FX thread, before any background work, from whatever
        // legs exist when the button is pressed.
        submitButton.setOnAction(e -> {
            var list = new ArrayList<MWOrder>();
            for(var leg : legs) {
                list.add(leg.order);
                // A leg with no time in force is given DAY before it is registered.
                if (leg.order.getTif() == null)
                    leg.order.setTif(TIF.DAY);
                // Each order is registered through OrderDirectory before placement, in leg order.
                OrderDirectory.createOrder(leg.order);
            }
            // With no legs, the handler returns before inputs are disabled, so the dialog stays
            // usable.
            if (CommonUtils.isEmpty(list)) return;

            // Inputs stay disabled for the whole background task; the finally block below turns
            // them back on.
            enableInputs(false);
            showWaitCursor();
            // Placement runs off the FX thread, so any UI change from inside this task goes
            // through Platform.runLater.
            Context.submitTask(() -> {
                String error = "";
                try {
                    var firstOrder = list.get(0);
                    if(list.size() == 1)
                        ServiceHome.placeOrder2(firstOrder, OptionOrderDialog2.this);
                    else {
                        // For several legs with a non-market first order, every other order
                        // becomes a child of the first, linked by order id in both directions.
                        // With a market first order, the list is sent unlinked.
                        if(!firstOrder.isMarket()) {
                            for(var childOrder : list) {
                                if(childOrder != firstOrder) {
                                    firstOrder.addChild(childOrder.getOrderId());
                                    childOrder.setParentId(firstOrder.getOrderId());
                                }
                            }
                        }
                        ServiceHome.placeOrders2(list, OptionOrderDialog2.this);
                    }

                    // Reasons from rejected orders are joined, each after a newline; for example,
                    // two rejections give "\nreasonA\nreasonB". Orders still reported as new after
                    // placement have their changes discarded and are destroyed.
                    for(var placedOrder : list) {
                        if(placedOrder.isRejected())
                            error += ("\n" + placedOrder.getRejectReason());
                        if (placedOrder.isNew()) {
                            placedOrder.discardChanges();
                            placedOrder.destroy();
                        }
                    }
                }
                catch(Exception ex) {
                    // An exception shows its message and ends the task; the finally block still
                    // re-enables inputs and restores the cursor.
                    ComponentFactory.showError(OptionOrderDialog2.this, "TITLE_ERROR_PLACING_ORDERS", E_PLACE_ORDERS.format(ex.getMessage()));
                    return;
                }
                finally {
                    // Runs on both the success and the failure path, and is queued on the FX
                    // thread because this code runs on the task's thread.
                    Platform.runLater(() -> {
                        showDefaultCursor();
                        enableInputs(true);
                    });
                }
                // Any rejection keeps the dialog open, so the legs can be changed and submitted
                // again.
                if (!CommonUtils.isEmpty(error)) {
                    ComponentFactory.showError(OptionOrderDialog2.this, "TITLE_ERROR_PLACING_ORDERS", E_PLACE_ORDERS.format(error));
                    return;
                }
                // On success, a dialog whose pane is showing closes once it is hidden; otherwise
                // it closes at once.
                Platform.runLater(() -> {
                    if (isPaneShowing())
                        setOnHidden(() -> Platform.runLater(() -> forceClose(false)));
                    else {
                        forceClose(false);
                    }
                });
            });
        });

        closeButton = new Button(translate("BTN_CLOSE"));
        // Destroys each leg order and the constructor's order, then closes. Setting legs to null
        // makes a second pass skip the loop.
        closeButton.setOnAction(e -> {
            if (legs != null) {
                for(var leg : legs)
                    leg.order.destroy();
                legs = null;
            }
            if (order != null) order.destroy();
            forceClose(true);
        });
        addButtons(submitButton, closeButton);

        // Five default columns; instruments with tick data get a seven-column layout with bid and
        // ask sizes and the last price instead of the spread.
        var tableConfig = new TableConfig(InstrumentColumns.ORDER_TICKET_SYMBOL,
                QuoteColumns.POSITION, QuoteColumns.BID_PRICE, QuoteColumns.ASK_PRICE, QuoteColumns.SPREAD);
        // The choice depends on the constructor order's instrument, not on the other legs.
        if(ServiceHome.supportsTickData(this.order.getInstrument())) {
            tableConfig = new TableConfig(InstrumentColumns.ORDER_TICKET_SYMBOL,
                    QuoteColumns.POSITION, QuoteColumns.BID_SIZE, QuoteColumns.BID_PRICE,
                    QuoteColumns.ASK_PRICE, QuoteColumns.ASK_SIZE, QuoteColumns.LAST_PRICE);
        }

        // Rows are Ticker objects: first the chain's instrument, then one per leg (see
        // refreshTickers).
        summaryTable = new TableView();
        summaryTable.setStyle("-fx-border-width: 0;");
        summaryTable.getStyleClass().add("hidden-hscroll");
        // An empty label as placeholder keeps an empty table blank instead of showing the default
        // text.
        summaryTable.setPlaceholder(new Label());
        tableConfig.applyColumnWidths(summaryTable);

        // Accounts are narrowed to those for the option type of the chain instrument's type; an
        // empty result falls back to every account.
        List<Account> accounts = ServiceHome.getAccountsForType(optionChain.getInstrument().getType().getOptionType());
        if (CommonUtils.isEmpty(accounts))
            accounts = ServiceHome.getAllAccounts();

        // The constructor order's account is preselected.
        accountBox = createAccountBox(accounts, order.getAccount());
        customCheck = createCheckBox("LBL_CUSTOM", false);

        grid = new GridPane();
        grid.setHgap(UiUtil.scale(3));

        // rebuildGrid reads header labels and legs through ownerRef.inner, so this must exist
        // before the first rebuildGrid call below.
        ownerRef = new OwnerRef(this);

        // The dialog starts as a single leg at index 0 around the given order; other strategies
        // add legs only when rebuildLegs runs.
        legs.add(new OptionOrderLeg(this, 0, OptionStrategy.SINGLE, this.order));

        // Moves every leg order to the chosen account, then rebuilds. The data service follows the
        // selected account, so strikes and option lists may now come from another service.
        accountBox.setOnAction(e -> {
            if (CommonUtils.isEmpty(legs)) return;
            var account = selectedAccount();
            for(var leg : legs)
                leg.order.setAccountID(account.getAccountID());
            // rebuildLegs recreates legs 1..n from the first leg's order, including its new
            // account ID.
            rebuildLegs();
        });

        // Checking only redraws the grid, so the current legs become editable as they are.
        // Unchecking rebuilds the legs from the strategy, which destroys and replaces any edited
        // legs after the first.
        customCheck.setOnAction(e -> {
            var selected = customCheck.isSelected();
            // Skips events that leave the selection unchanged, so the legs are not rebuilt twice.
            if(selected == customWasSelected) return;
            // The dialog is resized after either path, because the row controls change size.
            if (selected)
                rebuildGrid();
            else
                rebuildLegs();
            customWasSelected = selected;
            sizeToSceneLater();
        });

        // Fills the quote table and the grid for the single starting leg before the content is
        // attached.
        refreshTickers();
        rebuildGrid();

        // The leg grid fills the centre; the quote table and account row sit stacked above it.
        var root = new BorderPane(grid);

        var accountPanel = new HBox(5, createFieldLabel("LBL_ACCOUNT"), accountBox, customCheck);
        accountPanel.setAlignment(Pos.CENTER_LEFT);
        accountPanel.setPadding(UiUtil.insets(8, 0, 8, 0));

        root.setTop(new VBox(5, summaryTable, accountPanel));

        setContent(root);
    }

    /**
     * Clearing the items releases the Ticker rows held by the table once the dialog closes.
     */
    @Override
    public final void onClose() {
        super.onClose();
        summaryTable.getItems().clear();
    }

    /**
     * Returns null while nothing is selected; getDataService then falls back to the constructor
     * order's account.
     */
    private Account selectedAccount() {
        return (Account)accountBox.getSelectionModel().getSelectedItem();
    }

    /**
     * Each control is checked for null first, and only controls that exist are toggled. The loop
     * covers every current leg, so legs added later start with their own state.
     */
    private void enableInputs(boolean enabled) {
        submitButton.setDisable(!enabled);
        closeButton.setDisable(!enabled);
        accountBox.setDisable(!enabled);
        customCheck.setDisable(!enabled);

        for(var leg : legs) {
            if (leg.strategyCombo != null)
                leg.strategyCombo.setDisable(!enabled);
            if (leg.actionCombo != null)
                leg.actionCombo.setDisable(!enabled);
            if (leg.quantityModel != null)
                leg.quantityModel.setDisable(!enabled);
            if (leg.expiryCombo != null)
                leg.expiryCombo.setDisable(!enabled);
            if (leg.strikeCombo != null)
                leg.strikeCombo.setDisable(!enabled);
            if (leg.optionTypeCombo != null)
                leg.optionTypeCombo.setDisable(!enabled);
            if (leg.priceSpinner != null)
                leg.priceSpinner.setDisable(!enabled);
            if (leg.typeCombo != null)
                leg.typeCombo.setDisable(!enabled);
            if (leg.tifCombo != null)
                leg.tifCombo.setDisable(!enabled);
        }
    }

    /**
     * Row 0 is the chain's own instrument, and each later row is a leg's instrument in leg order;
     * for example, a two-leg vertical gives three rows.
     */
    final void refreshTickers() {
        var tickers = new ArrayList<Ticker>();
        tickers.add(Ticker.getTicker(optionChain.getInstrument()));
        for(var leg : legs) {
            tickers.add(Ticker.getTicker(leg.order.getInstrument()));
        }
        summaryTable.getItems().setAll(tickers);
        // Keeps the table exactly as tall as its rows, so the dialog resizes as legs are added or
        // removed.
        UiUtil.fitHeightToRows(summaryTable);
    }

    /**
     * Rebuilds every leg after the first from the first leg's strategy, order, strike and expiry.
     * Added legs are market orders with defaults applied; the time in force and quantity come from
     * the first order, with stated changes in some cases. New legs replace the old list only once
     * all orders are built, so any exception, including a missing option, a null service or an
     * index out of range, leaves the previous legs in place.
     */
    final void rebuildLegs() {
        try {
            // Also returns quietly when there are no strikes or no expiries for the first leg's
            // expiry, with the legs unchanged.
            if (CommonUtils.isEmpty(legs)) return;
            var orders = new ArrayList<MWOrder>();
            var first = legs.get(0);
            orders.add(first.order);
            // A null strategy makes the switch below throw, which the catch absorbs.
            var strategy = (OptionStrategy)first.strategyCombo.getSelectionModel().getSelectedItem();
            var instrument = first.order.getInstrument();
            var optionChainInstrument = optionChain.getInstrument();
            var symbol = optionChain.getUnderlyingSymbol();
            var service = getDataService();
            var type = optionChainInstrument.getInstrumentType().getOptionType();
            // Strikes for the first leg's expiry; the index-offset strategies step through this
            // list.
            var strikes = service.findOptionStrikePrices(symbol, type, null, instrument.getExpiryTime());
            if (CommonUtils.isEmpty(strikes)) return;

            var expiryDates = service.findOptionExpireDates(symbol, type, null);
            if (CommonUtils.isEmpty(expiryDates)) return;

            // Position of the first leg's strike in that list, or 0 when it is absent.
            int strikeIdx = strikes.indexOf(instrument.getStrikePrice());
            if (strikeIdx < 0) strikeIdx = 0;
            // first expiry that is not already in the past (or the last one)
            int idx = 1;
            // Worked example: with expiries [p1, p2, f3], where p1 and p2 are past, expiry moves
            // from p1 to p2 to f3 and stops with idx = 3. If every entry is past, the last one is
            // used.
            long expiry = expiryDates.get(0);
            while (expiry < System.currentTimeMillis() && idx < expiryDates.size())
                expiry = expiryDates.get(idx++);
            // Lowest strike of the first leg's expiry; only DIAGONAL reads it, as its fallback
            // when no higher strike is found.
            double strikePrice = strikes.get(0);

            // Position of the first leg's expiry, or 0 when it is absent. The roll strategies step
            // it back one entry, clamped at 0.
            int expiryIdx = expiryDates.indexOf(instrument.getExpiryTime());
            if (expiryIdx < 0) expiryIdx = 0;

            // Each case appends legs in a fixed order, and that order becomes each leg's index
            // 1..n for the row rules in rebuildGrid.
            switch (strategy) {
                // One leg one strike higher, same option type, opposite action, twice the first
                // leg's quantity.
                case BACK_RATIO:
                    // When the first strike is the top one, the index drops by one so the next
                    // strike is the top strike; for example, with 5 strikes, index 4 becomes 3 and
                    // strikes[4] is used.
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    var backOpt = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 1), instrument.getExpiryTime());
                    // A leg whose option is not found stops the rebuild, and the catch leaves the
                    // legs as they were.
                    if (backOpt == null) throw new IllegalStateException("Option not found");
                    var backOrder = new MWOrder(first.order.getAccountID(), backOpt, first.order.getAction().reverse(), OrderType.MKT);
                    backOrder.setFromDefaults();
                    backOrder.setTif(first.order.getTif());
                    // Ratio 2:1 against the first leg.
                    backOrder.setQuantity(first.order.getQuantity() * 2);
                    orders.add(backOrder);
                    break;
                case SINGLE:
                    break;
                // Adds three legs: same type one strike up with the opposite action; opposite type
                // two strikes up with the same action; opposite type three strikes up with the
                // opposite action.
                case IRON_CONDOR:
                    // The clamps lower strikeIdx itself and carry over to later legs. Example with
                    // 10 strikes and index 8: strikes[9], then index 7 and strikes[9], then index
                    // 6 and strikes[9].
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    var ctCall = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 1), instrument.getExpiryTime());
                    if (ctCall == null) throw new IllegalStateException("Option not found");
                    var ctCallOrder = new MWOrder(first.order.getAccountID(), ctCall, first.order.getAction().reverse(), OrderType.MKT);
                    ctCallOrder.setFromDefaults();
                    ctCallOrder.setTif(first.order.getTif());
                    ctCallOrder.setQuantity(first.order.getQuantity());
                    orders.add(ctCallOrder);
                    if (strikeIdx + 2 >= strikes.size()) strikeIdx = strikes.size() - 3;
                    // Switches to the other option type for the last two legs, at the same expiry.
                    var ctCall2 = findOption(instrument.getOptionType().reverse(), strikes.get(strikeIdx + 2), instrument.getExpiryTime());
                    if (ctCall2 == null) throw new IllegalStateException("Option not found");
                    var ctCallOrder2 = new MWOrder(first.order.getAccountID(), ctCall2, first.order.getAction(), OrderType.MKT);
                    ctCallOrder2.setFromDefaults();
                    ctCallOrder2.setTif(first.order.getTif());
                    ctCallOrder2.setQuantity(first.order.getQuantity());
                    orders.add(ctCallOrder2);
                    if (strikeIdx + 3 >= strikes.size()) strikeIdx = strikes.size() - 4;
                    var ctCall3 = findOption(instrument.getOptionType().reverse(), strikes.get(strikeIdx + 3), instrument.getExpiryTime());
                    if (ctCall3 == null) throw new IllegalStateException("Option not found");
                    var ctCallOrder3 = new MWOrder(first.order.getAccountID(), ctCall3, first.order.getAction().reverse(), OrderType.MKT);
                    ctCallOrder3.setFromDefaults();
                    ctCallOrder3.setTif(first.order.getTif());
                    ctCallOrder3.setQuantity(first.order.getQuantity());
                    orders.add(ctCallOrder3);
                    break;
                // Adds three legs of the same option type at one, two and three strikes above the
                // first: opposite, opposite and same action, with the same clamping as the iron
                // condor.
                case CONDOR:
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    var clCall = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 1), instrument.getExpiryTime());
                    if (clCall == null) throw new IllegalStateException("Option not found");
                    var clCallOrder = new MWOrder(first.order.getAccountID(), clCall, first.order.getAction().reverse(), OrderType.MKT);
                    clCallOrder.setFromDefaults();
                    // Only this leg takes the adjusted time in force and quantity of the first
                    // order; the next two take the plain values.
                    clCallOrder.setTif(first.order.getAdjustedTif());
                    clCallOrder.setQuantity(first.order.getAdjustedQuantity());
                    orders.add(clCallOrder);
                    if (strikeIdx + 2 >= strikes.size()) strikeIdx = strikes.size() - 3;
                    var clCall2 = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 2), instrument.getExpiryTime());
                    if (clCall2 == null) throw new IllegalStateException("Option not found");
                    var clCallOrder2 = new MWOrder(first.order.getAccountID(), clCall2, first.order.getAction().reverse(), OrderType.MKT);
                    clCallOrder2.setFromDefaults();
                    clCallOrder2.setTif(first.order.getTif());
                    clCallOrder2.setQuantity(first.order.getQuantity());
                    orders.add(clCallOrder2);
                    if (strikeIdx + 3 >= strikes.size()) strikeIdx = strikes.size() - 4;
                    var clCall3 = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 3), instrument.getExpiryTime());
                    if (clCall3 == null) throw new IllegalStateException("Option not found");
                    var clCallOrder3 = new MWOrder(first.order.getAccountID(), clCall3, first.order.getAction(), OrderType.MKT);
                    clCallOrder3.setFromDefaults();
                    clCallOrder3.setTif(first.order.getTif());
                    clCallOrder3.setQuantity(first.order.getQuantity());
                    orders.add(clCallOrder3);
                    break;
                // Two legs of the same type: one strike up with the opposite action at twice the
                // adjusted quantity, then two strikes up with the same action at the plain
                // quantity.
                case BUTTERFLY:
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    var bfCall = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 1), instrument.getExpiryTime());
                    if (bfCall == null) throw new IllegalStateException("Option not found");
                    var bfCallOrder = new MWOrder(first.order.getAccountID(), bfCall, first.order.getAction().reverse(), OrderType.MKT);
                    bfCallOrder.setFromDefaults();
                    bfCallOrder.setTif(first.order.getAdjustedTif());
                    bfCallOrder.setQuantity(first.order.getAdjustedQuantity() * 2);
                    orders.add(bfCallOrder);
                    if (strikeIdx + 2 >= strikes.size()) strikeIdx = strikes.size() - 3;
                    var bfCall2 = findOption(instrument.getOptionType(), strikes.get(strikeIdx + 2), instrument.getExpiryTime());
                    if (bfCall2 == null) throw new IllegalStateException("Option not found");
                    var bfCallOrder2 = new MWOrder(first.order.getAccountID(), bfCall2, first.order.getAction(), OrderType.MKT);
                    bfCallOrder2.setFromDefaults();
                    bfCallOrder2.setTif(first.order.getTif());
                    bfCallOrder2.setQuantity(first.order.getQuantity());
                    orders.add(bfCallOrder2);
                    break;
                // One leg of the same type and opposite action at the first non-past expiry,
                // chosen at the top of this method.
                case CALENDAR: {
                    // Strikes for that expiry; when there are none, the strategy ends with only
                    // the first leg.
                    List<Double> calStrikes = service.findOptionStrikePrices(symbol, type, null, expiry);
                    if (CommonUtils.isEmpty(calStrikes)) break;
                    double strike = calStrikes.get(0);
                    // Takes the lowest strike at or above the first leg's strike; with none above,
                    // the lowest strike is kept. Example: [90, 95, 100] and strike 97 gives 100.
                    for (double strk : calStrikes) {
                        if (strk >= instrument.getStrikePrice()) {
                            strike = strk;
                            break;
                        }
                    }
                    MWInstrument optCal = findOption(instrument.getOptionType(), strike, expiry);
                    if (optCal == null) throw new IllegalStateException("Option not found");
                    MWOrder calOpt = new MWOrder(first.order.getAccountID(), optCal, first.order.getAction().reverse(), OrderType.MKT);
                    calOpt.setFromDefaults();
                    calOpt.setTif(first.order.getTif());
                    calOpt.setQuantity(first.order.getQuantity());
                    orders.add(calOpt);
                    break;
                }
                // One leg of the other option type at the same strike and expiry, with the
                // opposite action.
                case SYNTHETIC:
                    MWInstrument sim = findOption(instrument.getOptionType().reverse(), instrument.getStrikePrice(), instrument.getExpiryTime());
                    if (sim == null) throw new IllegalStateException("Option not found");
                    MWOrder simOrder = new MWOrder(first.order.getAccountID(), sim, first.order.getAction().reverse(), OrderType.MKT);
                    simOrder.setFromDefaults();
                    simOrder.setTif(first.order.getTif());
                    simOrder.setQuantity(first.order.getQuantity());
                    orders.add(simOrder);
                    break;
                // One leg one strike up, same type and expiry, opposite action, clamped to the top
                // strike.
                case VERTICAL:
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    double strk = strikes.get(strikeIdx + 1);
                    MWInstrument vOpt = findOption(instrument.getOptionType(), strk, instrument.getExpiryTime());
                    if (vOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder vOrder = new MWOrder(first.order.getAccountID(), vOpt, first.order.getAction().reverse(), OrderType.MKT);
                    vOrder.setFromDefaults();
                    vOrder.setTif(first.order.getTif());
                    vOrder.setQuantity(first.order.getQuantity());
                    orders.add(vOrder);
                    break;
                // Builds a vertical leg one strike up, then two legs in the expiry one entry
                // before the first leg's in expiryDates.
                case VERTICAL_ROLL: {
                    if (strikeIdx + 1 >= strikes.size()) strikeIdx = strikes.size() - 2;
                    double strk0 = strikes.get(strikeIdx + 1);
                    MWInstrument vOpt0 = findOption(instrument.getOptionType(), strk0, instrument.getExpiryTime());
                    if (vOpt0 == null) throw new IllegalStateException("Option not found");
                    MWOrder vOrder0 = new MWOrder(first.order.getAccountID(), vOpt0, first.order.getAction().reverse(), OrderType.MKT);
                    vOrder0.setFromDefaults();
                    vOrder0.setTif(first.order.getTif());
                    vOrder0.setQuantity(first.order.getQuantity());
                    orders.add(vOrder0);

                    // Clamps at 0, so when the first leg holds the first listed expiry, the roll
                    // uses that same expiry.
                    if (--expiryIdx < 0) expiryIdx = 0;
                    long expr = expiryDates.get(expiryIdx);
                    List<Double> newStrikes = service.findOptionStrikePrices(symbol, type, null, expr);
                    // With no strikes at that expiry, only the vertical leg is added.
                    if (CommonUtils.isEmpty(newStrikes)) break;
                    double newStrike = newStrikes.get(0);
                    for (double s : newStrikes) {
                        if (s >= instrument.getStrikePrice()) {
                            newStrike = s;
                            break;
                        }
                    }
                    int sIdx = newStrikes.indexOf(newStrike);
                    MWInstrument newOpt = findOption(instrument.getOptionType(), newStrike, expr);
                    if (newOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder newOrder = new MWOrder(first.order.getAccountID(), newOpt, first.order.getAction().reverse(), OrderType.MKT);
                    newOrder.setFromDefaults();
                    newOrder.setTif(first.order.getTif());
                    newOrder.setQuantity(first.order.getQuantity());
                    orders.add(newOrder);
                    // The second roll leg uses the next strike in the roll list; at the top strike
                    // the index is clamped, and both roll legs share one strike.
                    if (++sIdx >= newStrikes.size()) sIdx = newStrikes.size() - 1;
                    MWInstrument newOpt2 = findOption(instrument.getOptionType(), newStrikes.get(sIdx), expr);
                    if (newOpt2 == null) throw new IllegalStateException("Option not found");
                    MWOrder newOrder2 = new MWOrder(first.order.getAccountID(), newOpt2, first.order.getAction(), OrderType.MKT);
                    newOrder2.setFromDefaults();
                    newOrder2.setTif(first.order.getTif());
                    newOrder2.setQuantity(first.order.getQuantity());
                    orders.add(newOrder2);
                    break;
                }
                // One leg of the other option type at the same strike and expiry, with the same
                // action.
                case STRADDLE:
                    MWInstrument straddle = findOption(instrument.getOptionType().reverse(), instrument.getStrikePrice(), instrument.getExpiryTime());
                    if (straddle == null) throw new IllegalStateException("Option not found");
                    MWOrder stOrder = new MWOrder(first.order.getAccountID(), straddle, first.order.getAction(), OrderType.MKT);
                    stOrder.setFromDefaults();
                    stOrder.setTif(first.order.getTif());
                    stOrder.setQuantity(first.order.getQuantity());
                    orders.add(stOrder);
                    break;
                // Adds a leg of the other type three strikes below, then two legs in the expiry
                // one entry earlier in the list.
                case DOUBLE_DIAGONAL:
                    // Raising the index to 3 keeps strikeIdx - 3 at 0 or above; with fewer than
                    // four strikes the lookup goes out of range and the catch keeps the old legs.
                    // Example: index 1 becomes 3, using strikes[0], and the roll target is
                    // strikes[2].
                    if (strikeIdx < 3) strikeIdx = 3;
                    MWInstrument ddOpt = findOption(instrument.getOptionType().reverse(), strikes.get(strikeIdx - 3), instrument.getExpiryTime());
                    if (ddOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder ddOrder = new MWOrder(first.order.getAccountID(), ddOpt, first.order.getAction(), OrderType.MKT);
                    ddOrder.setFromDefaults();
                    ddOrder.setTif(first.order.getTif());
                    ddOrder.setQuantity(first.order.getQuantity());
                    orders.add(ddOrder);

                    // expr is declared here, and the switch body is a single scope, so
                    // DOUBLE_CALENDAR below assigns it without declaring it again.
                    if (--expiryIdx < 0) expiryIdx = 0;
                    long expr = expiryDates.get(expiryIdx);
                    // The roll target is one strike below the adjusted index, and the lowest roll
                    // strike at or above it is used.
                    double ddStrike = strikes.get(strikeIdx - 1);
                    List<Double> ddStrikes = service.findOptionStrikePrices(symbol, type, null, expr);
                    if (CommonUtils.isEmpty(ddStrikes)) break;

                    double ddStrk2 = ddStrikes.get(0);
                    for (double s : ddStrikes) {
                        if (s >= ddStrike) {
                            ddStrk2 = s;
                            break;
                        }
                    }
                    int ddIdx = ddStrikes.indexOf(ddStrk2);
                    MWInstrument ddRoll = findOption(instrument.getOptionType(), ddStrk2, expr);
                    if (ddRoll == null) throw new IllegalStateException("Option not found");
                    MWOrder ddRollOrder = new MWOrder(first.order.getAccountID(), ddRoll, first.order.getAction().reverse(), OrderType.MKT);
                    ddRollOrder.setFromDefaults();
                    ddRollOrder.setTif(first.order.getTif());
                    ddRollOrder.setQuantity(first.order.getQuantity());
                    orders.add(ddRollOrder);
                    // One step lower in the roll expiry's list, clamped at 0, for the second roll
                    // leg, which takes the other option type.
                    if (--ddIdx < 0) ddIdx = 0;
                    MWInstrument ddRoll2 = findOption(instrument.getOptionType().reverse(), ddStrikes.get(ddIdx), expr);
                    if (ddRoll2 == null) throw new IllegalStateException("Option not found");
                    MWOrder ddRollOrder2 = new MWOrder(first.order.getAccountID(), ddRoll2, first.order.getAction().reverse(), OrderType.MKT);
                    ddRollOrder2.setFromDefaults();
                    ddRollOrder2.setTif(first.order.getTif());
                    ddRollOrder2.setQuantity(first.order.getQuantity());
                    orders.add(ddRollOrder2);
                    break;
                // One leg of the other option type one strike below, with the same action.
                case STRANGLE:
                    // An index of 0 or an absent strike becomes 1, so the leg uses strikes[0].
                    if (strikeIdx <= 0) strikeIdx = 1;
                    MWInstrument sOpt = findOption(instrument.getOptionType().reverse(), strikes.get(strikeIdx - 1), instrument.getExpiryTime());
                    if (sOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder sOrder = new MWOrder(first.order.getAccountID(), sOpt, first.order.getAction(), OrderType.MKT);
                    sOrder.setFromDefaults();
                    sOrder.setTif(first.order.getTif());
                    sOrder.setQuantity(first.order.getQuantity());
                    orders.add(sOrder);
                    break;
                // One leg of the same type and opposite action at the first non-past expiry.
                case DIAGONAL:
                    List<Double> dStrikes = service.findOptionStrikePrices(symbol, type, null, expiry);
                    if (CommonUtils.isEmpty(dStrikes)) break;
                    // Unlike CALENDAR, this needs a strictly higher strike. With none, strikePrice
                    // stays the lowest strike of the first leg's expiry, which need not be listed
                    // for this expiry, and a failed lookup then aborts the rebuild.
                    for (double s : dStrikes)
                        if (s > instrument.getStrikePrice()) {
                            strikePrice = s;
                            break;
                        }
                    // The lookup runs even when no higher strike was found, using the fallback
                    // from above.
                    MWInstrument dOpt = findOption(instrument.getOptionType(), strikePrice, expiry);
                    if (dOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder dOrder = new MWOrder(first.order.getAccountID(), dOpt, first.order.getAction().reverse(), OrderType.MKT);
                    dOrder.setFromDefaults();
                    dOrder.setTif(first.order.getTif());
                    dOrder.setQuantity(first.order.getQuantity());
                    orders.add(dOrder);
                    break;
                // One leg of the other type at the same strike and expiry with the same action,
                // then a pair at the previous listed expiry.
                case DOUBLE_CALENDAR:
                    MWInstrument dcOpt = findOption(instrument.getOptionType().reverse(), instrument.getStrikePrice(), instrument.getExpiryTime());
                    if (dcOpt == null) throw new IllegalStateException("Option not found");
                    MWOrder dOpt2 = new MWOrder(first.order.getAccountID(), dcOpt, first.order.getAction(), OrderType.MKT);
                    dOpt2.setFromDefaults();
                    dOpt2.setTif(first.order.getTif());
                    dOpt2.setQuantity(first.order.getQuantity());
                    orders.add(dOpt2);

                    if (--expiryIdx < 0) expiryIdx = 0;
                    // Assigns the expr declared in the DOUBLE_DIAGONAL case.
                    expr = expiryDates.get(expiryIdx);
                    List<Double> dcStrikes = service.findOptionStrikePrices(symbol, type, null, expr);
                    if (CommonUtils.isEmpty(dcStrikes)) break;
                    double dcStrikePrice = dcStrikes.get(0);
                    for (double s : dcStrikes) {
                        if (s >= instrument.getStrikePrice()) {
                            dcStrikePrice = s;
                            break;
                        }
                    }
                    int dcIdx = dcStrikes.indexOf(dcStrikePrice);
                    MWInstrument dcOpt1 = findOption(instrument.getOptionType(), dcStrikePrice, expr);
                    if (dcOpt1 == null) throw new IllegalStateException("Option not found");
                    MWOrder dcOrder1 = new MWOrder(first.order.getAccountID(), dcOpt1, first.order.getAction().reverse(), OrderType.MKT);
                    dcOrder1.setFromDefaults();
                    dcOrder1.setTif(first.order.getTif());
                    dcOrder1.setQuantity(first.order.getQuantity());
                    orders.add(dcOrder1);
                    // Both legs at the earlier expiry share one strike, one of each option type,
                    // and both take the opposite action.
                    MWInstrument dcOpt2 = findOption(instrument.getOptionType().reverse(), dcStrikePrice, expr);
                    if (dcOpt2 == null) throw new IllegalStateException("Option not found");
                    MWOrder dcOrder2 = new MWOrder(first.order.getAccountID(), dcOpt2, first.order.getAction().reverse(), OrderType.MKT);
                    dcOrder2.setFromDefaults();
                    dcOrder2.setTif(first.order.getTif());
                    dcOrder2.setQuantity(first.order.getQuantity());
                    orders.add(dcOrder2);
                    break;
            }

            // Leg 0 is recreated around the same first order, so its controls are rebuilt with the
            // chosen strategy.
            var newLegs = new ArrayList<OptionOrderLeg>();
            for (int i = 0; i < orders.size(); i++)
                newLegs.add(new OptionOrderLeg(this, i, strategy, orders.get(i)));
            // Only orders from index 1 on are destroyed; index 0's order is the one carried into
            // the new legs.
            for (int i = 1; i < legs.size(); i++)
                legs.get(i).order.destroy();
            // Swapping the list before redrawing means rebuildGrid and refreshTickers read the new
            // legs.
            legs = newLegs;
            rebuildGrid();
            refreshTickers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lays out a header row, then one row per leg, starting from an empty grid. The controls
     * belong to legs that survive between calls, so clearing first keeps the grid from holding
     * stale nodes or the same node twice.
     */
    final void rebuildGrid() {
        int row = 0;
        grid.getChildren().clear();
        grid.add(ownerRef.inner.createLabel("LBL_SPREAD"), 0, row);
        grid.add(ownerRef.inner.createLabel("LBL_SIDE"), 1, row);
        grid.add(ownerRef.inner.createLabel("LBL_QTY"), 2, row);
        grid.add(ownerRef.inner.createLabel("LBL_EXP"), 3, row);
        grid.add(ownerRef.inner.createLabel("LBL_STRIKE"), 4, row);
        grid.add(ownerRef.inner.createLabel("LBL_TYPE"), 5, row);

        // the order type and TIF headers move right when a price column is shown
        int headerCol = 6;
        // The price header follows the first leg's order type and appears only for LMT or STP;
        // with no legs it is always shown. Example: LMT puts Price, Order Type and TIF in columns
        // 6, 7 and 8, while MKT puts Order Type and TIF in 6 and 7.
        if (!CommonUtils.isEmpty(ownerRef.inner.legs)) {
            var leg = ownerRef.inner.legs.get(0);
            var type = (OrderType)leg.typeCombo.getSelectionModel().getSelectedItem();
            if (CommonUtils.contains(type, OrderType.LMT, OrderType.STP))
                grid.add(ownerRef.inner.createLabel("LBL_PRICE"), headerCol++, row);
        }
        else
            grid.add(ownerRef.inner.createLabel("LBL_PRICE"), headerCol++, row);
        grid.add(ownerRef.inner.createLabel("LBL_ORDER_TYPE"), headerCol++, row);
        grid.add(ownerRef.inner.createLabel("LBL_TIF_SHORT"), headerCol, row);
        ++row;

        // Strategy, price, order type and TIF controls appear only on the first row; other rows
        // get empty labels there.
        for(var leg : legs) {
            boolean isFirst = leg.legIndex == 0;
            boolean custom = leg.owner.customCheck.isSelected();
            // A row shows editable controls when it is the first leg or custom mode is on.
            grid.add(isFirst ? leg.strategyCombo : leg.owner.createLabel(""), 0, row);
            grid.add((!isFirst && !custom) ? leg.actionLabel : leg.actionCombo, 1, row);
            // Otherwise the strategy decides, for each leg index, whether quantity, expiry and
            // strike stay editable; side and option type become labels.
            grid.add((!isFirst && !custom && !leg.strategy.modifyQty(leg.legIndex)) ? leg.quantityLabel : leg.quantityModel, 2, row);
            grid.add((!isFirst && !custom && !leg.strategy.modifyExpireDate(leg.legIndex)) ? leg.expiryLabel : leg.expiryCombo, 3, row);
            grid.add((!isFirst && !custom && !leg.strategy.modifyStrike(leg.legIndex)) ? leg.strikeLabel : leg.strikeCombo, 4, row);
            grid.add((!isFirst && !custom) ? leg.optionTypeLabel : leg.optionTypeCombo, 5, row);
            var type = (OrderType)leg.typeCombo.getSelectionModel().getSelectedItem();
            int col = 6;
            // Each row's price cell follows that leg's own order type, and only LMT and STP add
            // one. A null order type throws here.
            switch(type) {
                case LMT, STP -> grid.add(isFirst ? leg.priceSpinner : leg.owner.createLabel(""), col++, row);
            }
            grid.add(isFirst ? leg.typeCombo : leg.owner.createLabel(""), col++, row);
            // The row counter advances only after the TIF cell, so each leg takes one row.
            grid.add(isFirst ? leg.tifCombo : leg.owner.createLabel(""), col, row++);
        }
        // Resizes after layout, since the number of rows and columns may have changed.
        sizeToSceneLater();
    }

    /**
     * A padding of 0 or less returns the label unpadded. A positive padding is passed as the last
     * of four inset values, with 4 as the first and third.
     */
    final Label paddedLabel(String key, int padding) {
        var label = createLabel(key);
        if (padding > 0)
            label.setPadding(UiUtil.insets(4, 0, 4, padding));
        return label;
    }

    /**
     * The account comes from the combo box, or from the constructor order when nothing is
     * selected. Its service is used, or failing that the provider for the chain instrument, and
     * the real-time connection of whichever is found is returned.
     */
    final AbstractService getDataService() {
        Account account = selectedAccount();
        if (account == null) account = order.getAccount();
        var service = ServiceHome.getServiceForAccount(account);
        if (service == null) service = ServiceHome.getProviderFor(optionChain.getInstrument());
        // Returns null when neither lookup finds a service.
        if (service == null) return null;
        return service.getRealTimeConnection();
    }

    /**
     * Returns the option of the given type, strike and expiry from the cached list for that
     * expiry, or null when none matches or the list could not be loaded.
     */
    final MWInstrument findOption(OptionType type, double strike, long expirationDate) {
        List<MWInstrument> options = optionCache.get(expirationDate);
        MWInstrument instrument = optionChain.getInstrument();
        // On a cache miss, every option for the underlying at that expiry is fetched once and
        // stored. A failed fetch is printed and not stored, so the next call tries again.
        if (options == null) {
            AbstractService service = getDataService();
            try {
                options = service.findOptions(optionChain.getUnderlyingSymbol(), instrument.getInstrumentType().getOptionType(), null, null, expirationDate, null, false);
                optionCache.put(expirationDate, options);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (CommonUtils.isEmpty(options)) return null;

        // Strikes are compared after rounding to 6 decimals, so values such as 102.4999999999 and
        // 102.5 match.
        strike = CommonUtils.round(strike, 6);
        // With the chain's expiry flag set, matching is by month; otherwise it is by day.
        long targetExpiry = optionChain.isExpiryFlag() ? CommonUtils.truncateToMonth(expirationDate) : CommonUtils.truncateToDay(expirationDate);
        for(var option : options) {
            // Returns the first match in list order.
            if(option.isOption() && type == option.getOptionType() && CommonUtils.round(CommonUtils.toDouble(option.getStrikePrice()), 6) == strike) {
                var expiry = option.getExpiryTime();
                if(optionChain.isExpiryFlag() && CommonUtils.truncateToMonth(expiry) == targetExpiry) return option;
                if(CommonUtils.truncateToDay(expiry) == targetExpiry) return option;
            }
        }

        return null;
    }

    /**
     * Selects the combo item for the given strike, falling back to the middle item.
     */
    static void selectStrike(ComboBox combo, Double strike) {
        // A null strike selects the middle item: size / 2, so 7 items give index 3 and 6 items
        // also give index 3. An empty list selects nothing.
        if (strike == null) {
            if (combo.getItems().size() == 0) return;
            combo.getSelectionModel().select(combo.getItems().size()/2);
            return;
        }
        NameValue nv = null;
        // Rounding both sides to 8 decimals absorbs floating-point noise between the strike and
        // the item values.
        strike = CommonUtils.round(strike, 8);
        // Only NameValue items are compared, and the first match wins.
        for(Object item : combo.getItems()) {
            if (item instanceof NameValue && CommonUtils.round(CommonUtils.toDouble(((NameValue)item).getValue()), 8) == strike) {
                nv = (NameValue)item;
                break;
            }
        }
        // With no match, the middle item is selected, as in the null case.
        if (nv != null)
            combo.getSelectionModel().select(nv);
        else if (!CommonUtils.isEmpty(combo.getItems()))
            combo.getSelectionModel().select(combo.getItems().size()/2);
    }
    /**
     * The accounts are copied into a new observable list for the box.
     */
    private ComboBox<Account> createAccountBox(List<Account> accounts, Account selected) {
        ComboBox<Account> box = new ComboBox<>(FXCollections.observableArrayList(accounts));
        // The given account becomes the value even when it is not among the items; null leaves the
        // box without a value.
        box.setValue(selected);
        return box;
    }
}
