/*
 * Places up to three scaled limit entries at prices derived from a wave figure drawn on the chart.
 * As each entry fills, it attaches a limit take-profit and a protective stop. Those stops move to
 * break-even once price reaches a trigger, and after that can trail by an ATR distance on each bar
 * close. initialize defines the settings that every other method reads by key. onActivate or
 * onEnterNow places entries, onOrderFilled routes each fill to exit creation or cleanup, and
 * onBarUpdate and onBarClose adjust stops. Order references live in fields that forgetOrder and
 * resetOrders clear, and boolean flags keep exits from being created twice.
 */
package app.elliott;

import app.study.ThemeDefaults;
import app.wave.ElliottWaveFigure;
import app.wave.WavePoint;

import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.TifDescriptor;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;

import java.util.ArrayList;
import java.util.List;

/**
 * Direction is never a setting: every method that needs it asks isLongPosition, which rereads the
 * drawn figure, so moving the drawing can flip buy and sell sides between calls. With hedging
 * support each entry gets its own stop; without it one combined stop carries the whole position
 * and is resized as entries and exits fill.
 */
public class ScaledEntryStrategy extends Study {
    @Override
    public void initialize(Defaults defaults) {
        super.initialize(defaults);

        SettingsDescriptor sd = new SettingsDescriptor();
        ThemeDefaults td = (ThemeDefaults) defaults;
        Instrument instr = td.getInstrument();
        // Falls back to a lot size of 1 when the defaults carry no instrument, so the settings
        // form can still be built.
        int defQ = (instr != null) ? instr.getDefaultQuantity() : 1;

        // Entry/Exit tab
        SettingTab tab = new SettingTab(get("LBL_ENTRY_EXIT"));
        SettingGroup entry = new SettingGroup(get("LBL_ENTRY"));
        tab.addGroup(entry);

        // The lot size is a base unit that each entry's lot count multiplies, e.g. lotSize 2 with
        // entryLots2 3 gives a second entry of 6.
        var lotSizeField = new IntegerDescriptor("lotSize", get("LBL_LOT_SIZE"), defQ, 1, 9999999, 1);
        lotSizeField.setGridWidth(2);
        // At order time useDefaultQty replaces lotSize with the instrument's default quantity; the
        // dependency added further down ties the lotSize field to this flag.
        entry.addRow(lotSizeField,
                     new BooleanDescriptor("useDefaultQty", get("LBL_USE_DEFAULT_QTY"), false, false));
        entry.addRow(new TifDescriptor("tif", get("LBL_TIME_IN_FORCE"), Enums.TIF.GTC));

        var entryLots1 = new IntegerDescriptor("entryLots1", get("LBL_LOTS"), 1, 1, 9999, 1);
        entryLots1.setGridWidth(2);
        var entryLots2 = new IntegerDescriptor("entryLots2", get("LBL_LOTS"), 1, 1, 9999, 1);
        entryLots2.setGridWidth(2);
        var entryLots3 = new IntegerDescriptor("entryLots3", get("LBL_LOTS"), 1, 1, 9999, 1);
        entryLots3.setGridWidth(2);
        // Ratios are percentages that are divided by 100 before reaching entryPriceAt, so the
        // default 61.8 becomes 0.618. Entry 1 has no enabled flag and is always placed.
        entry.addRow(new DoubleDescriptor("entryRatio1", get("LBL_ENTRY_RATIO1"), defaultEntryRatio(), 0, 999, 0.1), entryLots1);
        entry.addRow(new DoubleDescriptor("entryRatio2", get("LBL_ENTRY_RATIO2"), defaultEntryRatio(), 0, 999, 0.1),
                     entryLots2,
                     new BooleanDescriptor("entryEnabled2", get("LBL_ENABLED"), true, false));
        entry.addRow(new DoubleDescriptor("entryRatio3", get("LBL_ENTRY_RATIO3"), defaultEntryRatio(), 0, 999, 0.1),
                     entryLots3,
                     new BooleanDescriptor("entryEnabled3", get("LBL_ENABLED"), true, false));

        SettingGroup exit = new SettingGroup(get("LBL_EXIT"));
        tab.addGroup(exit);
        // Exit ratios are also percentages, converted the same way and mapped to prices through
        // exitPriceAt instead.
        exit.addRow(new DoubleDescriptor("exitRatio1", get("LBL_EXIT_RATIO1"), defaultExitRatio1(), 0, 9999, 0.1));
        exit.addRow(new DoubleDescriptor("exitRatio2", get("LBL_EXIT_RATIO2"), defaultExitRatio2(), 0, 9999, 0.1));
        // Unlike the other two exits, the third exit's default is a literal rather than an
        // overridable hook.
        exit.addRow(new DoubleDescriptor("exitRatio3", get("LBL_EXIT_RATIO3"), 161.8, 0, 9999, 0.1));
        sd.addTab(tab);

        // Stop Loss tab
        tab = new SettingTab(get("LBL_STOP_LOSS"));
        SettingGroup sl = new SettingGroup(get("LBL_BREAK_EVEN"));
        tab.addGroup(sl);
        // The stop ratio goes through entryPriceAt, so 100 maps to the point the entry side of the
        // figure gives for a ratio of 1.0.
        sl.addRow(new DoubleDescriptor("stopRatio", get("LBL_STOP_RATIO"), defaultStopRatio(), 0, 999, 0.1));
        // breakEvenRatio sets the price trigger through exitPriceAt. coverPips is the number of
        // points the moved stop is placed beyond the average entry price.
        sl.addRow(new DoubleDescriptor("breakEvenRatio", get("LBL_BREAK_EVEN_RATIO"), 50, 0, 999, 0.1),
                  new IntegerDescriptor("coverPips", get("LBL_COVER_PIPS"), 0, 0, 99, 1),
                  new BooleanDescriptor("breakEvenEnabled", get("LBL_BREAK_EVEN_ENABLED"), true));
        
        var group = new SettingGroup(get("LBL_ATR_STOP"));
        tab.addGroup(group);
        // ATR trailing only begins once applyBreakEven has run, which copies this flag into
        // useAtrStop.
        group.addRow(new BooleanDescriptor("atrEnabled", get("LBL_ATR_ENABLED"), false));
        group.addRow(new IntegerDescriptor("atrPeriod", get("LBL_ATR_PERIOD"), 20, 1, 999, 1),
                     new DoubleDescriptor("atrMultiplier", get("LBL_ATR_MULTIPLIER"), 5.0, 0.1, 999, 0.1));

        sd.addTab(tab);
        
        sd.addDependency(new EnabledDependency(false, "useDefaultQty", "lotSize"));
        // Disabling entry 2 also greys out exit ratio 2, because the second exit is created only
        // for an enabled second entry; entry 3 works the same way below.
        sd.addDependency(new EnabledDependency("entryEnabled2", "entryRatio2", "entryLots2", "exitRatio2"));
        sd.addDependency(new EnabledDependency("entryEnabled3", "entryRatio3", "entryLots3", "exitRatio3"));
        // The ATR fields hang off break-even as well, since ATR trailing is only switched on by
        // applyBreakEven.
        sd.addDependency(new EnabledDependency("breakEvenEnabled", "breakEvenRatio", "coverPips", "atrEnabled", "atrMultiplier", "atrPeriod"));
        sd.addDependency(new EnabledDependency("atrEnabled", "atrMultiplier", "atrPeriod"));

        setSettingsDescriptor(sd);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Only drops the order references; nothing is cancelled here.
        resetOrders();
    }

    /**
     * The figure is the draw component held by the defaults; the cast fails if that component is
     * not an ElliottWaveFigure.
     */
    protected static ElliottWaveFigure getStrategyData(OrderContext ctx) {
        return (ElliottWaveFigure) ((ThemeDefaults)ctx.getDefaults()).getDrawComponent();
    }

    // Long when the second wave point lies above the start point
    private boolean isLongPosition(OrderContext ctx) {
        // Needs at least two wave points because index 1 is read; equal prices count as short.
        ElliottWaveFigure fig = getStrategyData(ctx);
        WavePoint wp1 = fig.getStartWave();
        WavePoint wp2 = fig.getWaves().get(1);
        return wp2.getPrice() > wp1.getPrice();
    }

    /**
     * Subclasses can override these hooks to change the default percentages shown in the settings
     * form.
     */
    protected double defaultStopRatio() { return 100; }
    protected double defaultEntryRatio() { return 61.8; }
    protected double defaultExitRatio1() { return 100; }
    protected double defaultExitRatio2() { return 127.2; }

    /**
     * Every exit creator calls this, so all stops of one activation share the same price.
     */
    private float stopPrice(OrderContext ctx) {
        double stopR = getSettings().getDouble("stopRatio");
        return entryPriceAt(ctx, stopR / 100.0);
    }

    private float exitPrice1(OrderContext ctx) {
        double r = getSettings().getDouble("exitRatio1");
        return exitPriceAt(ctx, r / 100.0);
    }

    private float exitPrice2(OrderContext ctx) {
        double r = getSettings().getDouble("exitRatio2");
        return exitPriceAt(ctx, r / 100.0);
    }

    private float exitPrice3(OrderContext ctx) {
        double r = getSettings().getDouble("exitRatio3");
        return exitPriceAt(ctx, r / 100.0);
    }

    /**
     * Every entry, exit, stop and break-even price in this class passes through one of these two
     * hooks, with the ratio already scaled to a fraction.
     */
    protected float exitPriceAt(OrderContext ctx, double ratio) { return 0; }
    protected float entryPriceAt(OrderContext ctx, double ratio) { return 0; }

    /**
     * Clamps a long price to at most one point below the buy price, and a short price to at least
     * one point above the sell price. For example, with a buy price of 100.00 and a point size of
     * 0.25, a long price of 100.10 becomes 99.75.
     */
    protected static float keepAwayFromMarket(Instrument instr, boolean longPos, float price) {
        if (longPos && price > instr.getBuyPrice() - instr.getPointSize()) {
            return instr.round((float) (instr.getBuyPrice() - instr.getPointSize()));
        } else if (!longPos && price < instr.getSellPrice() + instr.getPointSize()) {
            return instr.round((float) (instr.getSellPrice() + instr.getPointSize()));
        }
        return price;
    }

    @Override
    public void onActivate(OrderContext ctx) {
        // The state stays WAITING_ENTRY while orders are built and drops to NONE just before
        // submission, so onEnterNow, which acts only in NONE, can still replace these pending
        // entries.
        setEntryState(Enums.EntryState.WAITING_ENTRY);
        Instrument instr = ctx.getInstrument();
        Enums.OrderAction entryAction = isLongPosition(ctx) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;
        Enums.TIF tif = getSettings().getTIF("tif");

        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }

        float entryPx1 = entryPriceAt(ctx, getSettings().getDouble("entryRatio1") / 100.0);
        float entryPx2 = entryPriceAt(ctx, getSettings().getDouble("entryRatio2") / 100.0);
        float entryPx3 = entryPriceAt(ctx, getSettings().getDouble("entryRatio3") / 100.0);

        int qty1 = getSettings().getInteger("entryLots1") * qty;
        int qty2 = getSettings().getInteger("entryLots2") * qty;
        int qty3 = getSettings().getInteger("entryLots3") * qty;

        boolean e2On = getSettings().getBoolean("entryEnabled2");
        boolean e3On = getSettings().getBoolean("entryEnabled3");

        // Stale references from an earlier run are cleared so that onOrderFilled and forgetOrder
        // cannot match old orders.
        entryOrder3 = entryOrder2 = entryOrder1 = combinedEntryOrder = null;
        List<Order> orders = new ArrayList<>();

        // Separate entry orders when hedging or when the enabled entries have different prices
        boolean useIndiv = ctx.supportsHedging()
            || (e2On && entryPx1 != entryPx2)
            || (e3On && entryPx1 != entryPx3);

        // Prices are compared with exact float equality. With entry prices 1.2000 and 1.1950 and
        // entry 2 enabled, separate orders are used. If every enabled price equals entryPx1 and
        // there is no hedging, one combined order is placed at entryPx1.
        if (useIndiv) {
            entryOrder1 = ctx.createLimitOrder(entryAction, tif, qty1, entryPx1);
            orders.add(entryOrder1);

            if (e2On) {
                entryOrder2 = ctx.createLimitOrder(entryAction, tif, qty2, entryPx2);
                orders.add(entryOrder2);
            }
            if (e3On) {
                entryOrder3 = ctx.createLimitOrder(entryAction, tif, qty3, entryPx3);
                orders.add(entryOrder3);
            }
        } else {
            // Disabled entries add nothing, e.g. qty1 2, qty2 4 and entry 3 off gives a combined
            // quantity of 6.
            int totalQty = qty1;
            if (e2On) totalQty += qty2;
            if (e3On) totalQty += qty3;
            combinedEntryOrder = ctx.createLimitOrder(entryAction, tif, totalQty, entryPx1);
            orders.add(combinedEntryOrder);
        }

        // Resets the guards so each exit creator can run once for this activation.
        exitsCreated = firstExitCreated = secondExitCreated = thirdExitCreated = false;
        breakEvenApplied = false;

        setEntryState(Enums.EntryState.NONE);
        ctx.submitOrders(orders);
    }

    @Override
    public void onDeactivate(OrderContext ctx) {
        // Unlike onReset, this clears state without cancelling any orders.
        thirdExitCreated = secondExitCreated = firstExitCreated = exitsCreated = false;
        breakEvenApplied = false;
        resetOrders();
        setEntryState(null);
    }

    @Override
    public void onReset(OrderContext ctx) {
        // Working orders are cancelled before the references are dropped; once the fields are null
        // the fill and cancel handlers can no longer recognise them.
        ctx.cancelOrders();
        super.onReset(ctx);
        thirdExitCreated = secondExitCreated = firstExitCreated = exitsCreated = false;
        breakEvenApplied = false;
        resetOrders();
    }

    @Override
    public void onBarUpdate(OrderContext ctx) {
        // Runs only while a position is open and before break-even has been applied once.
        if (getEntryState() != Enums.EntryState.OPEN) return;
        if (breakEvenApplied) return;

        Instrument instr = ctx.getInstrument();
        // The trigger is recomputed on every update from the current figure.
        float breakEvenPx = exitPriceAt(ctx, getSettings().getDouble("breakEvenRatio") / 100.0);

        // A long position triggers when the sell price reaches the level from below, and a short
        // one when the buy price reaches it from above.
        if (isLongPosition(ctx)) {
            if (instr.getSellPrice() >= breakEvenPx) applyBreakEven(ctx);
        } else {
            if (instr.getBuyPrice() <= breakEvenPx) applyBreakEven(ctx);
        }
    }

    @Override
    public void onBarClose(OrderContext ctx) {
        switch (getEntryState()) {
            case OPEN:
                // ATR trailing acts only after applyBreakEven has set useAtrStop, and only while
                // at least one stop is still working.
                if (useAtrStop && (
                        isLiveOrder(combinedStopOrder) || 
                        isLiveOrder(stopOrder1) || 
                        isLiveOrder(stopOrder2) || 
                        isLiveOrder(stopOrder3))) {
                    var dctx = ctx.getDataContext();
                    DataSeries series = dctx.getDataSeries();
                    var instr = dctx.getInstrument();
                    // Both the ATR value and the close come from the bar before the series' last
                    // index.
                    int idx = series.size() - 1;
                    int p = getSettings().getInteger("atrPeriod");
                    double m = getSettings().getDouble("atrMultiplier");
                    var v = series.atr(idx - 1, p);
                    // A null ATR, such as when too few bars exist for the period, skips the
                    // adjustment for this bar.
                    if (v != null) {
                        // The trail distance is ATR times the multiplier, rounded to the
                        // instrument, e.g. ATR 0.0040 with multiplier 5 gives 0.0200.
                        float atrDiff = (float) instr.round(v * m);
                        // The stop side starts as buy, is taken from the combined stop if it is
                        // live, and is then overridden by the first live individual stop, checked
                        // in order 1, 2, 3.
                        boolean buy = true;
                        if (isLiveOrder(combinedStopOrder)) {
                            buy = combinedStopOrder.isBuy();
                        }
                        if (isLiveOrder(stopOrder1)) {
                            buy = stopOrder1.isBuy();
                        } else if (isLiveOrder(stopOrder2)) {
                            buy = stopOrder2.isBuy();
                        } else if (isLiveOrder(stopOrder3)) {
                            buy = stopOrder3.isBuy();
                        }
                        var pi = instr.getPointSize();
                        float close = series.getClose(idx - 1);
                        float px;
                        // A buy stop, which protects a short, goes above the close and at least 2
                        // points above the ask. A sell stop goes below the close and at most 2
                        // points below the bid. For example, close 1.1000, distance 0.0020, bid
                        // 1.0985 and point 0.0001 give 1.0980, which is already under the 1.0983
                        // cap.
                        if (buy) {
                            px = instr.round(close + atrDiff);
                            float marketPx = instr.round(instr.getAskPrice() + 2 * (float)pi);
                            if (px < marketPx) px = marketPx;
                        } else {
                            px = instr.round(close - atrDiff);
                            float marketPx = instr.round(instr.getBidPrice() - 2 * (float)pi);
                            if (px > marketPx) px = marketPx;
                        }
                        // The comparison baseline is the first live stop, checked in order
                        // combined, 1, 2, 3.
                        double currentPx = 0.0;
                        if (isLiveOrder(combinedStopOrder)) {
                            currentPx = combinedStopOrder.getStopPrice();
                        } else if (isLiveOrder(stopOrder1)) {
                            currentPx = stopOrder1.getStopPrice();
                        } else if (isLiveOrder(stopOrder2)) {
                            currentPx = stopOrder2.getStopPrice();
                        } else if (isLiveOrder(stopOrder3)) {
                            currentPx = stopOrder3.getStopPrice();
                        }
                        // The stop is only ever tightened: a buy stop moves down and a sell stop
                        // moves up, and an equal price changes nothing. The && binds tighter than
                        // ||, so each side is tested as its own pair.
                        if (buy && px < currentPx || !buy && px > currentPx) {
                            List<Order> list = new ArrayList<>();
                            // A live combined stop is the only stop to move, so the method returns
                            // without touching the list.
                            if (isLiveOrder(combinedStopOrder)) {
                                combinedStopOrder.setAdjStopPrice(px);
                                ctx.submitOrders(combinedStopOrder);
                                return;
                            }
                            // All live individual stops get the same new price and are resubmitted
                            // together.
                            if (isLiveOrder(stopOrder1)) {
                                stopOrder1.setAdjStopPrice(px);
                                list.add(stopOrder1);
                            }
                            if (isLiveOrder(stopOrder2)) {
                                stopOrder2.setAdjStopPrice(px);
                                list.add(stopOrder2);
                            }
                            if (isLiveOrder(stopOrder3)) {
                                stopOrder3.setAdjStopPrice(px);
                                list.add(stopOrder3);
                            }
                            ctx.submitOrders(list);
                        }
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onOrderFilled(OrderContext ctx, Order order) {
        // Fills are matched by object identity against the tracked fields.
        if (order == combinedEntryOrder) {
            info("onOrderFilled() Entry Filled, creating exit orders " + ctx.getInstrument().getSymbol());
            setEntryState(Enums.EntryState.OPEN);
            // A combined entry fill creates every exit and stop in one pass. Each entry branch
            // forgets its own order and returns early.
            createExitOrders(ctx);
            forgetOrder(order);
            return;
        } else if (order == entryOrder1) {
            info("onOrderFilled() Entry1 Filled, creating first exit " + ctx.getInstrument().getSymbol());
            setEntryState(Enums.EntryState.OPEN);
            createFirstExit(ctx);
            forgetOrder(order);
            return;
        } else if (order == entryOrder2) {
            info("onOrderFilled() Entry2 Filled, creating second exit " + ctx.getInstrument().getSymbol());
            setEntryState(Enums.EntryState.OPEN);
            createSecondExit(ctx);
            forgetOrder(order);
            return;
        } else if (order == entryOrder3) {
            info("onOrderFilled() Entry3 Filled, creating third exit " + ctx.getInstrument().getSymbol());
            setEntryState(Enums.EntryState.OPEN);
            createThirdExit(ctx);
            forgetOrder(order);
            return;
        } else if (Util.in(order, combinedStopOrder, stopOrder1, stopOrder2, stopOrder3)) {
            List<Order> list = new ArrayList<>();
            if (isLiveOrder(exitOrder1) && Util.isEmpty(exitOrder1.getReferenceID())) {
                list.add(exitOrder1);
            }
            if (isLiveOrder(exitOrder2) && Util.isEmpty(exitOrder2.getReferenceID())) {
                list.add(exitOrder2);
            }
            if (isLiveOrder(exitOrder3) && Util.isEmpty(exitOrder3.getReferenceID())) {
                list.add(exitOrder3);
            }
            exitOrder3 = exitOrder2 = exitOrder1 = null;
            ctx.cancelOrders(list);
        } else if (order == exitOrder1) {
            // The base quantity is needed only for the fallback when the platform reports zero
            // filled.
            int qty = getSettings().getInteger("lotSize");
            if (getSettings().getBoolean("useDefaultQty")) {
                qty = ctx.getInstrument().getDefaultQuantity();
            }
            try {
                if (combinedStopOrder != null) {
                    // If this exit filled at least the combined stop's whole quantity, the stop
                    // and the remaining exits are cancelled. Otherwise the stop shrinks by the
                    // filled amount, e.g. a stop of 6 after a fill of 2 is resubmitted at 4.
                    int filled = exitOrder1.getFilled();
                    if (filled == 0) {
                        warning("firstExitFilled() filled qty is 0!");
                        filled = getSettings().getInteger("entryLots1") * qty;
                    }
                    if (filled >= combinedStopOrder.getQuantity()) {
                        List<Order> list = new ArrayList<>();
                        // The combined stop is cancelled here only when it carries no reference
                        // ID.
                        if (Util.isEmpty(combinedStopOrder.getReferenceID())) {
                            list.add(combinedStopOrder);
                        }
                        if (exitOrder2 != null) list.add(exitOrder2);
                        if (exitOrder3 != null) list.add(exitOrder3);
                        ctx.cancelOrders(list);
                    } else {
                        combinedStopOrder.setAdjQuantity(combinedStopOrder.getQuantity() - filled);
                        ctx.submitOrders(combinedStopOrder);
                    }
                } else if (stopOrder1 != null && Util.isEmpty(stopOrder1.getReferenceID())) {
                    ctx.cancelOrders(stopOrder1);
                }
            } finally {
                // The finally block clears the reference even if a cancel or submit throws.
                this.exitOrder1 = null;
            }
        } else if (order == exitOrder2) {
            int qty = getSettings().getInteger("lotSize");
            if (getSettings().getBoolean("useDefaultQty")) {
                qty = ctx.getInstrument().getDefaultQuantity();
            }
            try {
                if (combinedStopOrder != null) {
                    int filled = exitOrder2.getFilled();
                    if (filled == 0) {
                        warning("secondExitFilled() filled qty is 0!");
                        filled = getSettings().getInteger("entryLots2") * qty;
                    }
                    // Same rule as the first exit, except only the third exit can remain to be
                    // cancelled.
                    if (filled >= combinedStopOrder.getQuantity()) {
                        List<Order> list = new ArrayList<>();
                        if (Util.isEmpty(combinedStopOrder.getReferenceID())) {
                            list.add(combinedStopOrder);
                        }
                        if (exitOrder3 != null) list.add(exitOrder3);
                        ctx.cancelOrders(list);
                    } else {
                        combinedStopOrder.setAdjQuantity(combinedStopOrder.getQuantity() - filled);
                        ctx.submitOrders(combinedStopOrder);
                    }
                } else if (stopOrder2 != null && Util.isEmpty(stopOrder2.getReferenceID())) {
                    ctx.cancelOrders(stopOrder2);
                }
            } finally {
                this.exitOrder2 = null;
            }
        } else if (order == exitOrder3) {
            // The third exit does no quantity check: the combined stop, if unreferenced, is
            // cancelled outright.
            try {
                if (combinedStopOrder != null) {
                    if (Util.isEmpty(combinedStopOrder.getReferenceID())) {
                        ctx.cancelOrders(combinedStopOrder);
                    }
                } else if (stopOrder3 != null && Util.isEmpty(stopOrder3.getReferenceID())) {
                    ctx.cancelOrders(stopOrder3);
                }
            } finally {
                this.exitOrder3 = null;
            }
        }
        // Stop and exit branches fall through to here, so the filled order's field is cleared.
        forgetOrder(order);
    }

    @Override
    public void onOrderCancelled(OrderContext ctx, Order order) {
        // Cancellations that arrive while a cancel is already in progress are ignored, so mass
        // cancels do not recurse.
        if (isCancelInProgress()) return;

        // Losing the combined entry abandons the setup, so every other order is cancelled too.
        if (order == combinedEntryOrder) {
            ctx.cancelOrders();
        }
        forgetOrder(order);
    }

    @Override
    public void onEnterNow(OrderContext ctx) {
        // Acts only in NONE, so once an entry has filled and the state is OPEN, entering now does
        // nothing.
        if (getEntryState() != Enums.EntryState.NONE) return;
        setEntryState(Enums.EntryState.WAITING_ENTRY);
        Instrument instr = ctx.getInstrument();
        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }
        Enums.OrderAction action = isLongPosition(ctx) ? Enums.OrderAction.BUY : Enums.OrderAction.SELL;

        int qty1 = getSettings().getInteger("entryLots1") * qty;
        int qty2 = getSettings().getInteger("entryLots2") * qty;
        int qty3 = getSettings().getInteger("entryLots3") * qty;

        boolean e2On = getSettings().getBoolean("entryEnabled2");
        boolean e3On = getSettings().getBoolean("entryEnabled3");

        // Separate market entries are used only with hedging and entry 2 enabled. Hedging with
        // entry 2 off takes the combined branch.
        if (ctx.supportsHedging() && e2On) {
            ctx.cancelOrders(entryOrder1, entryOrder2, entryOrder3);
            List<Order> list = new ArrayList<>();
            entryOrder1 = ctx.createMarketOrder(action, qty1);
            list.add(entryOrder1);
            entryOrder2 = ctx.createMarketOrder(action, qty2);
            list.add(entryOrder2);
            if (e3On) {
                entryOrder3 = ctx.createMarketOrder(action, qty3);
                list.add(entryOrder3);
            }
            ctx.submitOrders(list);
        } else {
            // Pending limit entries are cancelled and forgotten before one market order for the
            // summed quantity replaces them.
            ctx.cancelOrders(combinedEntryOrder, entryOrder1, entryOrder2, entryOrder3);
            entryOrder3 = entryOrder2 = entryOrder1 = null;
            int totalQty = qty1;
            if (e2On) totalQty += qty2;
            if (e3On) totalQty += qty3;
            combinedEntryOrder = ctx.createMarketOrder(action, totalQty);
            ctx.submitOrders(combinedEntryOrder);
        }
    }

    @Override
    public void onPositionClosed(OrderContext ctx) {
        // A closed position cancels everything left and deactivates the strategy.
        ctx.cancelOrders();
        resetOrders();
        setState(Enums.StrategyState.INACTIVE);
    }

    private void resetOrders() {
        // Clears all eleven order references; the creation and break-even flags are left
        // untouched.
        exitOrder3 = exitOrder2 = exitOrder1 = entryOrder3 = entryOrder2 = entryOrder1 = combinedEntryOrder = stopOrder3 = stopOrder2 = stopOrder1 = combinedStopOrder = null;
    }

    private void createExitOrders(OrderContext ctx) {
        // The guard flag makes a repeated combined fill log a warning instead of duplicating
        // orders.
        if (exitsCreated) {
            warning("createExitOrders() orders already created!");
            return;
        }
        exitsCreated = true;

        Instrument instr = ctx.getInstrument();
        // Exits take the opposite side of the entry.
        Enums.OrderAction exitAction = isLongPosition(ctx) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        List<Order> orders = new ArrayList<>();
        Enums.TIF tif = getSettings().getTIF("tif");

        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }

        int qty1 = getSettings().getInteger("entryLots1") * qty;
        int qty2 = getSettings().getInteger("entryLots2") * qty;
        int qty3 = getSettings().getInteger("entryLots3") * qty;
        boolean e2On = getSettings().getBoolean("entryEnabled2");
        boolean e3On = getSettings().getBoolean("entryEnabled3");

        // Each exit carries the reference ID of its entry when that entry order is still tracked.
        // After a combined entry these fields are null, so the reference is null.
        exitOrder1 = ctx.createLimitOrder(instr, entryOrder1 != null ? entryOrder1.getReferenceID() : null, exitAction, tif, qty1, exitPrice1(ctx));
        orders.add(exitOrder1);
        if (e2On) {
            exitOrder2 = ctx.createLimitOrder(instr, entryOrder2 != null ? entryOrder2.getReferenceID() : null, exitAction, tif, qty2, exitPrice2(ctx));
            orders.add(exitOrder2);
        }
        if (e3On) {
            exitOrder3 = ctx.createLimitOrder(instr, entryOrder3 != null ? entryOrder3.getReferenceID() : null, exitAction, tif, qty3, exitPrice3(ctx));
            orders.add(exitOrder3);
        }

        // ATR trailing stays off for new stops until break-even runs again.
        useAtrStop = false;

        float stopPx = stopPrice(ctx);

        // Without hedging one stop covers the summed enabled quantities. With hedging, stop 1 is
        // always made, and stops 2 and 3 only if their entry orders are still tracked.
        if (!ctx.supportsHedging()) {
            int totalQty = qty1;
            if (e2On) totalQty += qty2;
            if (e3On) totalQty += qty3;
            combinedStopOrder = ctx.createStopOrder(instr, exitAction, tif, totalQty, stopPx);
            orders.add(combinedStopOrder);
        } else {
            stopOrder1 = ctx.createStopOrder(instr, entryOrder1 != null ? entryOrder1.getReferenceID() : null, exitAction, tif, qty1, stopPx);
            orders.add(stopOrder1);
            if (entryOrder2 != null) {
                stopOrder2 = ctx.createStopOrder(instr, entryOrder2.getReferenceID(), exitAction, tif, qty2, stopPx);
                orders.add(stopOrder2);
            }
            if (entryOrder3 != null) {
                stopOrder3 = ctx.createStopOrder(instr, entryOrder3.getReferenceID(), exitAction, tif, qty3, stopPx);
                orders.add(stopOrder3);
            }
        }

        ctx.submitOrders(orders);
    }

    private void createFirstExit(OrderContext ctx) {
        if (firstExitCreated) {
            warning("createFirstExit() orders already created!");
            return;
        }
        firstExitCreated = true;

        Instrument instr = ctx.getInstrument();
        Enums.OrderAction exitAction = isLongPosition(ctx) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        Enums.TIF tif = getSettings().getTIF("tif");

        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }

        int qty1 = getSettings().getInteger("entryLots1") * qty;

        List<Order> orders = new ArrayList<>();

        // The same entry reference links both the exit and, in hedging mode, the stop.
        Object ref = entryOrder1 != null ? entryOrder1.getReferenceID() : null;
        exitOrder1 = ctx.createLimitOrder(instr, ref, exitAction, tif, qty1, exitPrice1(ctx));
        orders.add(exitOrder1);

        useAtrStop = false;

        float stopPx = stopPrice(ctx);

        // Without hedging, the combined stop grows by this entry's quantity or is created if none
        // exists yet, e.g. a stop of 2 from entry 2 becomes 3 when entry 1 adds 1.
        if (ctx.supportsHedging()) {
            stopOrder1 = ctx.createStopOrder(instr, ref, exitAction, tif, qty1, stopPx);
            orders.add(stopOrder1);
        } else if (combinedStopOrder != null) {
            combinedStopOrder.setAdjQuantity(combinedStopOrder.getQuantity() + qty1);
            orders.add(combinedStopOrder);
        } else {
            combinedStopOrder = ctx.createStopOrder(instr, exitAction, tif, qty1, stopPx);
            orders.add(combinedStopOrder);
        }

        ctx.submitOrders(orders);
    }

    private void createSecondExit(OrderContext ctx) {
        if (secondExitCreated) {
            warning("createSecondExit() orders already created!");
            return;
        }
        secondExitCreated = true;

        Instrument instr = ctx.getInstrument();
        Enums.OrderAction exitAction = isLongPosition(ctx) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        List<Order> orders = new ArrayList<>();
        Enums.TIF tif = getSettings().getTIF("tif");

        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }
        
        int qty2 = getSettings().getInteger("entryLots2") * qty;

        Object ref = entryOrder2 != null ? entryOrder2.getReferenceID() : null;
        exitOrder2 = ctx.createLimitOrder(instr, ref, exitAction, tif, qty2, exitPrice2(ctx));
        orders.add(exitOrder2);

        // The stop for the second exit uses the same stopPrice as every other stop in the setup.
        float stopPx = stopPrice(ctx);

        // Same three-way choice as the first exit: an individual stop, a new combined stop, or the
        // existing one enlarged by qty2.
        if (ctx.supportsHedging()) {
            stopOrder2 = ctx.createStopOrder(instr, ref, exitAction, tif, qty2, stopPx);
            orders.add(stopOrder2);
        } else if (combinedStopOrder == null) {
            combinedStopOrder = ctx.createStopOrder(instr, exitAction, tif, qty2, stopPx);
            orders.add(combinedStopOrder);
        } else {
            combinedStopOrder.setAdjQuantity(combinedStopOrder.getQuantity() + qty2);
            orders.add(combinedStopOrder);
        }

        ctx.submitOrders(orders);
    }

    private void createThirdExit(OrderContext ctx) {
        if (thirdExitCreated) {
            warning("createThirdExit() orders already created!");
            return;
        }
        thirdExitCreated = true;

        Instrument instr = ctx.getInstrument();
        Enums.OrderAction exitAction = isLongPosition(ctx) ? Enums.OrderAction.SELL : Enums.OrderAction.BUY;
        Enums.TIF tif = getSettings().getTIF("tif");

        int qty = getSettings().getInteger("lotSize");
        if (getSettings().getBoolean("useDefaultQty")) {
            qty = instr.getDefaultQuantity();
        }

        int qty3 = getSettings().getInteger("entryLots3") * qty;

        List<Order> orders = new ArrayList<>();
        Object ref = entryOrder3 != null ? entryOrder3.getReferenceID() : null;
        exitOrder3 = ctx.createLimitOrder(instr, ref, exitAction, tif, qty3, exitPrice3(ctx));
        orders.add(exitOrder3);

        float stopPx = stopPrice(ctx);

        // Same three-way choice again, enlarging or creating the combined stop with qty3.
        if (ctx.supportsHedging()) {
            stopOrder3 = ctx.createStopOrder(instr, ref, exitAction, tif, qty3, stopPx);
            orders.add(stopOrder3);
        } else if (combinedStopOrder == null) {
            combinedStopOrder = ctx.createStopOrder(instr, exitAction, tif, qty3, stopPx);
            orders.add(combinedStopOrder);
        } else {
            combinedStopOrder.setAdjQuantity(combinedStopOrder.getQuantity() + qty3);
            orders.add(combinedStopOrder);
        }

        ctx.submitOrders(orders);
    }

    private void applyBreakEven(OrderContext ctx) {
        // Break-even needs an open position and the setting enabled, and it runs at most once per
        // activation.
        if (getEntryState() != Enums.EntryState.OPEN) return;
        if (!getSettings().getBoolean("breakEvenEnabled")) return;
        if (breakEvenApplied) return;

        // From here on, onBarClose may trail the stops by ATR.
        useAtrStop = getSettings().getBoolean("atrEnabled");
        
        // Each call skips a null, filled or non-existent stop, so passing all four fields is
        // harmless.
        trailStopToBreakEven(ctx, combinedStopOrder);
        trailStopToBreakEven(ctx, stopOrder1);
        trailStopToBreakEven(ctx, stopOrder2);
        trailStopToBreakEven(ctx, stopOrder3);
        breakEvenApplied = true;
    }

    private void trailStopToBreakEven(OrderContext ctx, Order stopOrder) {
        if (stopOrder == null || stopOrder.isFilled() || !stopOrder.exists()) return;

        // coverPips is in points, e.g. 3 × 0.0001 = 0.0003 added above the average entry for a
        // long or subtracted for a short.
        float adj = (float)(getSettings().getDouble("coverPips") * (float) ctx.getInstrument().getPointSize());
        float breakEvenPx = ctx.getAvgEntryPrice();
        Instrument instr = ctx.getInstrument();
        boolean longPos = isLongPosition(ctx);
        if (adj > 0) {
            if (longPos) breakEvenPx += adj;
            else breakEvenPx -= adj;
        }

        // The target is kept 2 points away from the market, above the ask for a buy stop and below
        // the bid for a sell stop, with a warning when it is clamped.
        if (stopOrder.isBuy()) {
            float marketPx = instr.round(instr.getAskPrice() + 2 * (float)instr.getPointSize());
            if (breakEvenPx < marketPx) {
                warning("breakEvenTrail() too close to ask price setting 2 pts away: " + instr.getSymbol() + " breakEven: " + marketPx);
                breakEvenPx = marketPx;
            }
        } else {
            float marketPx = instr.round(instr.getBidPrice() - 2 * (float)instr.getPointSize());
            if (breakEvenPx > marketPx) {
                warning("breakEvenTrail() too close to bid price setting 2 pts away: " + instr.getSymbol() + " breakEven: " + marketPx);
                breakEvenPx = marketPx;
            }
        }
        // A stop is never loosened: a long stop already at or above the target, or a short stop at
        // or below it, is left alone.
        if (longPos && stopOrder.getStopPrice() >= breakEvenPx || !longPos && stopOrder.getStopPrice() <= breakEvenPx) return;
        stopOrder.setAdjStopPrice(breakEvenPx);
        ctx.submitOrders(stopOrder);
    }

    /**
     * Each field is checked independently by identity, so whichever slot holds the order is
     * cleared.
     */
    private void forgetOrder(Order order) {
        if (order == combinedEntryOrder) {
            combinedEntryOrder = null;
        }
        if (order == entryOrder1) {
            entryOrder1 = null;
        }
        if (order == entryOrder2) {
            entryOrder2 = null;
        }
        if (order == entryOrder3) {
            entryOrder3 = null;
        }
        if (order == exitOrder1) {
            exitOrder1 = null;
        }
        if (order == exitOrder2) {
            exitOrder2 = null;
        }
        if (order == exitOrder3) {
            exitOrder3 = null;
        }
        if (order == combinedStopOrder) {
            combinedStopOrder = null;
        }
        if (order == stopOrder1) {
            stopOrder1 = null;
        }
        if (order == stopOrder2) {
            stopOrder2 = null;
        }
        if (order == stopOrder3) {
            stopOrder3 = null;
        }
    }

    /**
     * A live order is non-null, exists, and is neither cancelled nor filled.
     */
    private static boolean isLiveOrder(Order order) {
        if (order == null) return false;
        if (!order.exists()) return false;
        if (order.isCancelled() || order.isFilled()) return false;
        return true;
    }

    /**
     * Set only by applyBreakEven and cleared when the first exit or combined exits are created;
     * onBarClose reads it to decide on ATR trailing.
     */
    private boolean useAtrStop = false;
    /**
     * These guards stop each exit creator from running twice in one activation and make break-even
     * apply once; onActivate, onDeactivate and onReset clear them.
     */
    private boolean exitsCreated = false;
    private boolean firstExitCreated = false;
    private boolean secondExitCreated = false;
    private boolean thirdExitCreated = false;
    private boolean breakEvenApplied = false;

    /**
     * A null field means no order is tracked in that slot; forgetOrder and resetOrders are the
     * ways fields return to null.
     */
    private Order combinedEntryOrder;
    private Order entryOrder1;
    private Order entryOrder2;
    private Order entryOrder3;
    private Order combinedStopOrder;
    private Order exitOrder1;
    private Order exitOrder2;
    private Order exitOrder3;
    private Order stopOrder1;
    private Order stopOrder2;
    private Order stopOrder3;
}
