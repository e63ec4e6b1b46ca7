/*
 * Calculates a price-zone oscillator (PZO) and an ADX trend measure for each bar, and turns
 * crossings of the PZO guide levels into automatic long and short entry and exit signals. The PZO
 * is 100 times the moving average of a signed price divided by the moving average of the price
 * itself. A separate moving average over a longer period decides whether price sits above or below
 * trend, and the ADX decides whether the trend is strong. initialize declares the settings and
 * plots, and onLoad sets the warm-up. calculate fills the series and fires signals, which the
 * platform hands to onSignal, and onSignal passes them to the shared Account using the latest
 * price that calculate stored. onActivate and onDeactivate keep the account in step and show or
 * remove an "active" marker.
 */
package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;
import com.melsanex.platform.study.general3.SettingKeys;
import com.melsanex.platform.study.strategies.Account.Signal;

import java.awt.Color;

@StudyHeader(
        namespace = "com.melsanex",
        rb = "com.melsanex.platform.study.nls.strings2",
        id = "ID_PRICE_ZONE_STRATEGY",
        name = "NAME_PRICE_ZONE_STRATEGY", desc = "DESC_PRICE_ZONE_STRATEGY", label = "LBL_PZS", menu = "MENU_GENERAL",
        helpLink = "http://help.example/strategies/price_zone_strategy.htm", overlay = false, signals = true,
        strategy = true, autoEntry = true, manualEntry = false, supportsEnterOnActivate = false,
        supportsUnrealizedPL = true, supportsRealizedPL = true, supportsTotalPL = true,
        supportsPositionType = false, supportsBarUpdates = false)
public class PriceZoneStrategy extends Study {
    /**
     * Keys of the values stored per bar in the data series. R, PDM, NDM, TR and DX are
     * intermediate values that must be stored because ds.ma and ds.smma read their inputs back
     * from the series by key.
     */
    enum Values { PZO, MA, R, PDM, NDM, TR, DX, PDI, NDI, ADX }
    /**
     * Created in onActivate and removed in onDeactivate; it stays null until the first activation.
     */
    private Marker activeMarker = null;
    /**
     * Written in calculate only for bars past the warm-up guard, so onSignal trades at the price
     * of the latest such bar.
     */
    private double currentPrice = 0;  // Latest input price, used as the signal price
    /**
     * Every activation, deactivation and signal goes through this one instance.
     */
    private Account account = new Account(Account.PosType.SAR, Account.OrdType.MARKET, 0);

    @Override
    public void initialize(Defaults defaults) {
        // Static field, so it refers to whichever study instance ran initialize most recently.
        Account.study = this;

        var sd = new SettingsDescriptor();
        var tabSettings1 = new SettingTab(get("DISPLAY1"));
        sd.addTab(tabSettings1);
        setSettingsDescriptor(sd);

        var grp = new SettingGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor(SettingKeys.inputKey1, get("INPUT"), BarInput.CLOSE));
        grp.addRow(new MAMethodDescriptor(SettingKeys.methodKey1, get("METHOD"), MAMethod.EMA));
        // Period 14 (1 to 999) drives the PZO averages, the DM and TR smoothing and the ADX
        // smoothing.
        grp.addRow(new IntegerDescriptor(SettingKeys.periodKey1, get("PERIOD"), 14, 1, 999, 1));
        // Period 60 (1 to 999) is used only for the trend moving average drawn on the price plot.
        grp.addRow(new IntegerDescriptor(SettingKeys.periodKey2, get("MA_PERIOD"), 60, 1, 999, 1));
        // The literal key must match the getBoolean("ReduceWS") lookup in calculate.
        grp.addRow(new BooleanDescriptor("ReduceWS", get("REDUCE_WHIPSAWS"), true));
        tabSettings1.addGroup(grp);

        grp = new SettingGroup(get("PATHS"));
        grp.addRow(new PathDescriptor(SettingKeys.pathKey1, get("PZO"), defaults.getLineColor(), 1.0f, null, true, false, true));
        grp.addRow(new PathDescriptor(SettingKeys.pathKey2, get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
        grp.addRow(new PathDescriptor(SettingKeys.pathKey3, get("ADX_PATH"), defaults.getBlue(), 1.0f, null, true, false, true));
        grp.addRow(new ColorDescriptor(SettingKeys.upColorKey, get("ADX_UP_COLOR"), defaults.getBlue()));
        grp.addRow(new ColorDescriptor(SettingKeys.downColorKey, get("ADX_DOWN_COLOR"), defaults.getRed()));
        tabSettings1.addGroup(grp);

        var tabSettings2 = new SettingTab(get("DISPLAY2"));
        sd.addTab(tabSettings2);

        // Indicators for inheriting these line colors
        grp = new SettingGroup(get("INDICATORS"));
        grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey1, get("PZO"), defaults.getLineColor(), null, false, true, true));
        grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey2, get("MA"), defaults.getRed(), null, false, true, true));
        grp.addRow(new IndicatorDescriptor(SettingKeys.indicatorKey3, get("ADX"), defaults.getBlue(), null, false, true, true));
        tabSettings2.addGroup(grp);

        grp = new SettingGroup(get("VZO_GUIDES"));
        // PZO relevant guides
        // Top overbought guides
        var guide = new GuideDescriptor(SettingKeys.topGuideKey1, get("TOP_GUIDE1"), 60, 0, 99, 1, true);
        guide.setLineColor(defaults.getRed());
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.topGuideKey2, get("TOP_GUIDE2"), 40, 0, 99, 1, true);
        guide.setLineColor(defaults.getRed());
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.topGuideKey3, get("TOP_GUIDE3"), 15, 0, 99, 1, true);
        guide.setLineColor(defaults.getRed());
        grp.addRow(guide);
        // Zero line
        guide = new GuideDescriptor(SettingKeys.midGuideKey1, get("MIDDLE_GUIDE"), 0, -99, 99, 1, true);
        guide.setDash(new float[]{3, 3});
        grp.addRow(guide);
        // Bottom oversold guides
        guide = new GuideDescriptor(SettingKeys.bottomGuideKey1, get("BOTTOM_GUIDE1"), -5, -99, 0, 1, true);
        guide.setLineColor(defaults.getGreen());
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.bottomGuideKey2, get("BOTTOM_GUIDE2"), -40, -99, 0, 1, true);
        guide.setLineColor(defaults.getGreen());
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.bottomGuideKey3, get("BOTTOM_GUIDE3"), -60, -99, 0, 1, true);
        guide.setLineColor(defaults.getGreen());
        grp.addRow(guide);
        tabSettings2.addGroup(grp);

        var tabSettings3 = new SettingTab(get("DISPLAY3"));
        sd.addTab(tabSettings3);

        grp = new SettingGroup(get("ADX_GUIDES"));
        // midGuideKey4 (default 18) is the ADX center that calculate uses to split trending bars
        // from non-trending ones and to choose the ADX bar color.
        guide = new GuideDescriptor(SettingKeys.topGuideKey4, get("TOP_GUIDE"), 26, 0, 99, 1, true);
        guide.setLineColor(defaults.getRed());
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.midGuideKey4, get("MIDDLE_GUIDE"), 18, 0, 99, 1, true);
        guide.setDash(new float[]{3, 3});
        grp.addRow(guide);
        guide = new GuideDescriptor(SettingKeys.bottomGuideKey4, get("BOTTOM_GUIDE"), 0, 0, 99, 1, true);
        guide.setLineColor(defaults.getGreen());
        grp.addRow(guide);
        tabSettings3.addGroup(grp);
        grp = new SettingGroup(get("SHADING"));
        // Fills the area between the zero guide and the PZO path, above and below it.
        grp.addRow(new ShadeDescriptor(SettingKeys.topFillKey1, get("TOP_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
        grp.addRow(new ShadeDescriptor(SettingKeys.bottomFillKey1, get("BOTTOM_FILL"), SettingKeys.midGuideKey1, SettingKeys.pathKey1, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
        tabSettings3.addGroup(grp);
        grp = new SettingGroup(get("MARKERS"));
        grp.addRow(new MarkerDescriptor(SettingKeys.upMarkerKey1, get("ENTER_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
        grp.addRow(new MarkerDescriptor(SettingKeys.downMarkerKey1, get("EXIT_LONG"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
        grp.addRow(new MarkerDescriptor(SettingKeys.upMarkerKey2, get("EXIT_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getBlue(), defaults.getLineColor(), true, true));
        grp.addRow(new MarkerDescriptor(SettingKeys.downMarkerKey2, get("ENTER_SHORT"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getYellow(), defaults.getLineColor(), true, true));
        grp.addRow(new MarkerDescriptor(SettingKeys.activeKey1, get("ACTIVE"), Enums.MarkerType.CIRCLE, Enums.Size.MEDIUM, defaults.getGreen(), defaults.getLineColor(), true, true));
        tabSettings3.addGroup(grp);

        // Runtime descriptor below
        // Exported values for the study - used by other studies
        var desc = new RuntimeDescriptor();
        setRuntimeDescriptor(desc);
        desc.exportValue(new ValueDescriptor(Values.PZO, get("LBL_VZOSC"),
                SettingKeys.inputKey1, SettingKeys.methodKey1, SettingKeys.periodKey1));
        // Strategy-relevant values
        desc.exportValue(new ValueDescriptor(Signal.ENTER_LONG, ValueType.BOOLEAN, get("ENTER_LONG"), null));
        desc.exportValue(new ValueDescriptor(Signal.EXIT_LONG, ValueType.BOOLEAN, get("EXIT_LONG"), null));
        desc.exportValue(new ValueDescriptor(Signal.ENTER_SHORT, ValueType.BOOLEAN, get("ENTER_SHORT"), null));
        desc.exportValue(new ValueDescriptor(Signal.EXIT_SHORT, ValueType.BOOLEAN, get("EXIT_SHORT"), null));
        // Strategy signals - need to be declared in the runtime descriptor
        desc.declareSignal(Signal.ENTER_LONG, get("ENTER_LONG"));
        // Signals are declared here as Signal constants, which is why onSignal can cast its Object
        // argument to Signal.
        desc.declareSignal(Signal.EXIT_LONG, get("EXIT_LONG"));
        desc.declareSignal(Signal.ENTER_SHORT, get("ENTER_SHORT"));
        desc.declareSignal(Signal.EXIT_SHORT, get("EXIT_SHORT"));
        // Indicators to be plotted on price
        desc.getPricePlot().setLabelSettings(SettingKeys.inputKey1, SettingKeys.periodKey2);
        desc.getPricePlot().setLabelPrefix("MA");
        // The trend MA is drawn on the price chart, while the PZO goes in the study pane below.
        desc.getPricePlot().declarePath(Values.MA, SettingKeys.pathKey2);
        desc.getPricePlot().declareIndicator(Values.MA, SettingKeys.indicatorKey2);

        // Indicators to be plotted in study window
        desc.setLabelSettings(SettingKeys.inputKey1, SettingKeys.methodKey1, SettingKeys.periodKey1);
        desc.declarePath(Values.PZO, SettingKeys.pathKey1);
        desc.declareIndicator(Values.PZO, SettingKeys.indicatorKey1);
        desc.setRangeKeys(Values.PZO);  // Used for charting scales in this section

        // ADX DISPLAY
        Plot plot = new Plot();
        desc.addPlot(SettingKeys.plotKey1, plot); // Add new plot window
        plot.setLabelSettings(SettingKeys.inputKey1, SettingKeys.periodKey1);
        plot.setLabelPrefix("ADX");
        plot.setTabName("ADX");
        // ADX is declared both as a path and as bars, because calculate colors each ADX bar.
        plot.declarePath(Values.ADX, SettingKeys.pathKey3);
        plot.declareBars(Values.ADX, SettingKeys.pathKey3);
        plot.declareIndicator(Values.ADX, SettingKeys.indicatorKey3);
        plot.declareGuide(SettingKeys.topGuideKey4);
        plot.declareGuide(SettingKeys.midGuideKey4);
        plot.declareGuide(SettingKeys.bottomGuideKey4);
        plot.setRangeKeys(Values.ADX);
    }

    @Override
    public void onDeactivate(OrderContext ctx) {
        // The account is updated before the marker is removed and before the superclass runs.
        account.update(ctx);
        removeFigure(activeMarker);
        super.onDeactivate(ctx);
    }

    @Override
    public void onActivate(OrderContext ctx) {
        var data = ctx.getDataContext().getDataSeries();
        // Uses the last bar when it is complete and otherwise the one before it. With 100 bars and
        // the last still forming, index is 98.
        int index = IndicatorMath.select(data.isLastBarComplete(), data.size() - 1, data.size() - 2);
        account.update(ctx);
        long time = data.getStartTime(index);
        double yval = data.getDouble(index, Values.PZO, 0);
        Coordinate c = new Coordinate(data.getStartTime(index), yval);
        // The "active" marker sits at that bar's PZO value, so it shows on the oscillator pane
        // where trading began.
        activeMarker = new Marker(c, Enums.Position.BOTTOM, getSettings().getMarker(SettingKeys.activeKey1));
        activeMarker.setTextValue(get("ACTIVE"));
        activeMarker.setTextPosition(Enums.Position.BOTTOM);
        addFigure(activeMarker);
        super.onActivate(ctx);
    }

    @Override
    public void onSignal(OrderContext ctx, Object signal) {
        Instrument instr = ctx.getInstrument();
        // Order size is lots times the instrument's default quantity. For example, 2 lots × 100
        // gives 200.
        int qty = getSettings().getTradeLots() * instr.getDefaultQuantity();
        account.execute(ctx, (Signal) signal, qty, currentPrice);
    }

    @Override
    public void onLoad(Defaults defaults) {
        // Warm-up is the sum of both periods, for example 14 + 60 = 74 bars with the defaults.
        int minBars = getSettings().getInteger(SettingKeys.periodKey1) + getSettings().getInteger(SettingKeys.periodKey2);
        setMinBars(minBars);
    }

    /**
     * Builds the PZO, MA and ADX values for one bar and then evaluates the signal rules. Each
     * early return leaves the remaining values for that bar unset.
     */
    @Override
    protected void calculate(int index, DataContext ctx) {
        // Calculate modified price oscillator
        int period = getSettings().getInteger(SettingKeys.periodKey1);
        int period2 = getSettings().getInteger(SettingKeys.periodKey2);
        // Ensures index - 1 exists and that both averaging windows have enough bars behind them.
        if (index < Math.max(period, period2)) return;
        Object inputObj = getSettings().getInput(SettingKeys.inputKey1, BarInput.CLOSE);
        MAMethod method = getSettings().getMAMethod(SettingKeys.methodKey1);
        boolean reduceWS = getSettings().getBoolean("ReduceWS");  // User option
        Color upColor = getSettings().getColor(SettingKeys.upColorKey);
        Color downColor = getSettings().getColor(SettingKeys.downColorKey);

        DataSeries ds = ctx.getDataSeries();

        // Stored in the field as well as used locally, so onSignal can read it later.
        currentPrice = ds.getDouble(index, inputObj, 0);
        double priorPrice = ds.getDouble(index - 1, inputObj, 0);
        // Signed price: positive when the price rose, negative otherwise
        double result = IndicatorMath.select(currentPrice > priorPrice, currentPrice,
                -currentPrice);
        // Stored because the numerator average reads R back from the series. If price is
        // unchanged, the value counts as negative.
        ds.setDouble(index, Values.R, result);

        // Calculate moving averages
        Double ma = ds.ma(method, index, period2, inputObj);
        // With an SMA of period 2 and prices 98 then 100 (up), followed by 102 then 98 (down), R
        // is +102 and -98. The numerator is 2, the denominator is 100, and the PZO is 100 × 2 /
        // 100 = 2. For positive prices and an SMA or EMA, the PZO stays within -100 to 100.
        Double numerator = ds.ma(method, index, period, Values.R);
        Double denominator = ds.ma(method, index, period, inputObj);
        // Any average can be unavailable when there is too little history. Nothing is stored then.
        if (ma == null || numerator == null || denominator == null) return;
        // ratio calculation below
        Double value = null;
        // A zero denominator leaves value null. It is stored as null and the bar stops at the next
        // check.
        if (denominator != 0) value = 100 * numerator / denominator;
        ds.setDouble(index, Values.MA, ma);
        ds.setDouble(index, Values.PZO, value);

        if (value == null) return; // PZO not available
        // The previous PZO is needed because every signal rule below tests a crossing from the
        // prior bar to this one.
        double previousPzoValue = ds.getDouble(index - 1, Values.PZO, 0);
        // ADX calculation below
        //// Directional movement and True Range calculations
        // PDM (Positive DM)
        Float pdm = ds.getPositiveDM(index);
        // DM and TR are stored so the SMMA calls below can smooth them by key.
        Float ndm = ds.getNegativeDM(index);
        Float tr = ds.getTrueRange(index);
        ds.setFloat(index, Values.PDM, pdm);
        ds.setFloat(index, Values.NDM, ndm);
        ds.setFloat(index, Values.TR, tr);

        // Necessary for DM smoothing
        if (index <= period) return;

        // SMMA smoothed data for DI calculations
        Double pDmSmma = ds.smma(index, period, Values.PDM);
        // SMMA smoothing over the PZO period. A null from any of the three ends the bar before DI
        // and DX are computed.
        Double nDmSmma = ds.smma(index, period, Values.NDM);
        Double trSmma = ds.smma(index, period, Values.TR);
        if (pDmSmma == null || nDmSmma == null || trSmma == null) return;

        // DI calculations
        double pdi = (pDmSmma / trSmma) * 100;
        double ndi = (nDmSmma / trSmma) * 100;

        // DX calculation
        double dx = (Math.abs(pDmSmma - nDmSmma) / (pDmSmma + nDmSmma)) * 100;
        // With smoothed +DM 3, -DM 1 and TR 6, +DI is 50, -DI is about 16.7, and DX is |3 - 1| /
        // (3 + 1) × 100 = 50.
        ds.setDouble(index, Values.DX, dx);

        // Store PDI / NDI
        ds.setDouble(index, Values.PDI, pdi);
        ds.setDouble(index, Values.NDI, ndi);

        // ADX smoothed with SMMA
        Double adx = ds.smma(index, period, Values.DX);
        // ADX is a second SMMA over the stored DX values, so it needs DX on earlier bars as well.
        if (adx == null) return;
        ds.setDouble(index, Values.ADX, adx);
        // Guide values are read on every bar, so changing a guide setting moves the signal
        // thresholds.
        double topGuide = getSettings().getGuide(SettingKeys.topGuideKey1).getValue();
        double topGuide2 = getSettings().getGuide(SettingKeys.topGuideKey2).getValue();
        double topGuide3 = getSettings().getGuide(SettingKeys.topGuideKey3).getValue();
        double midGuide = getSettings().getGuide(SettingKeys.midGuideKey1).getValue();
        double botGuide3 = getSettings().getGuide(SettingKeys.bottomGuideKey3).getValue();
        double botGuide2 = getSettings().getGuide(SettingKeys.bottomGuideKey2).getValue();
        double botGuide1 = getSettings().getGuide(SettingKeys.bottomGuideKey1).getValue();
        double adxCenter = getSettings().getGuide(SettingKeys.midGuideKey4).getValue();

        // ADX colors coupled to color settings
        if (adx > adxCenter) ds.setBarColor(index, Values.ADX, upColor);  // Update adx indicator
        else ds.setBarColor(index, Values.ADX, downColor);
        // All four flags start false. Each can be set independently, so one bar may fire several
        // signals.
        boolean longX = false;  // Signal EnterLong
        boolean lxtL = false;   // Signal ExitLong
        boolean shortX = false; // Signal EnterShort
        boolean sxtS = false;   // Signal ExitShort

        // Strong trend above the MA: only long entry and exit rules apply. When ADX exactly equals
        // the center, no block runs and no signal fires. With ADX above the center and price
        // exactly on the MA, also no block runs.
        if (currentPrice > ma && adx > adxCenter) {
            if (reduceWS)
                longX = previousPzoValue < botGuide2 && value > botGuide2 || previousPzoValue < topGuide3 && value > topGuide3;
            if (!reduceWS)
                longX = previousPzoValue < botGuide2 && value > botGuide2 || previousPzoValue < midGuide && value > midGuide;
            // Exit long when the PZO was above 60 and is now falling, or when it crosses down
            // through 40.
            lxtL = previousPzoValue > topGuide && value < previousPzoValue || previousPzoValue > topGuide2 && value < topGuide2 || (currentPrice < ma && value < midGuide);
        }
        // Strong trend below the MA: only short entry and exit rules apply.
        if (currentPrice < ma && adx > adxCenter) {
            // With whipsaw reduction, a short entry needs the PZO to cross down through 40 or
            // through -5 instead of zero.
            if (reduceWS) shortX = previousPzoValue > topGuide2 && value < topGuide2 || previousPzoValue > botGuide1 && value < botGuide1;
            if (!reduceWS) shortX = previousPzoValue > topGuide2 && value < topGuide2 || previousPzoValue > midGuide && value < midGuide;
            // Exit short when the PZO was below -60 and is now rising, or when it crosses up
            // through -40.
            sxtS = previousPzoValue < botGuide3 && value > previousPzoValue || previousPzoValue < botGuide2 && value > botGuide2 || (currentPrice > ma && previousPzoValue < midGuide && value > midGuide);
        }
        // Weak trend (ADX below the center): long and short rules are both evaluated, and the
        // reduceWS setting affects only the nested exit-long check.
        if (adx < adxCenter) {
            longX = previousPzoValue < botGuide2 && value > botGuide2 || previousPzoValue < topGuide3 && value > topGuide3;
            // The inner assignment is made only when the PZO crosses up through 40, and even then
            // it can require a second crossing in the same bar.
            if (previousPzoValue < topGuide2 && value > topGuide2) {
                if (reduceWS) lxtL = previousPzoValue < topGuide3 && value > topGuide3;
                if (!reduceWS) lxtL = previousPzoValue < midGuide && value > midGuide;
            }
            // Runs after the block above and overwrites lxtL whenever the PZO is below 40. In that
            // case exit long depends only on crossing down through -5.
            if (value < topGuide2) lxtL = previousPzoValue > botGuide1 && value < botGuide1;
            shortX = previousPzoValue > topGuide2 && value < topGuide2 || previousPzoValue > botGuide1 && value < botGuide1;
            // Exit short on a cross down through -40, or whenever the PZO is above 15.
            sxtS = previousPzoValue > botGuide2 && value < botGuide2 || value > topGuide3;
        }

        // Add markers and signals
        if (longX) {
            // Each marker is anchored at the bar's PZO value. Entries and exits are placed below
            // or above the line by direction.
            Coordinate c = new Coordinate(ds.getStartTime(index), value);
            MarkerInfo marker = getSettings().getMarker(SettingKeys.upMarkerKey1);
            Marker m = new Marker(c, Enums.Position.BOTTOM, marker);
            m.setTextValue(get("ENTER_LONG"));
            m.setTextPosition(Enums.Position.BOTTOM);
            if (marker.isEnabled()) addFigure(m);
            // The signal fires even when its marker is disabled. Only the drawing depends on
            // isEnabled. The message carries price and PZO rounded to 3 decimals.
            ctx.signal(index, Signal.ENTER_LONG, get("ENTER_LONG_PRICE_PZO", Util.round(currentPrice, 3), Util.round(value, 3)), currentPrice);
        }
        if (lxtL) {
            Coordinate c = new Coordinate(ds.getStartTime(index), value);
            MarkerInfo marker = getSettings().getMarker(SettingKeys.downMarkerKey1);
            Marker m = new Marker(c, Enums.Position.TOP, marker);
            m.setTextValue(get("EXIT_LONG"));
            m.setTextPosition(Enums.Position.TOP);
            if (marker.isEnabled()) addFigure(m);
            ctx.signal(index, Signal.EXIT_LONG, get("EXIT_LONG_PRICE_PZO", Util.round(currentPrice, 3), Util.round(value, 3)), currentPrice);
        }
        if (shortX) {
            Coordinate c = new Coordinate(ds.getStartTime(index), value);
            MarkerInfo marker = getSettings().getMarker(SettingKeys.downMarkerKey2);
            Marker m = new Marker(c, Enums.Position.TOP, marker);
            m.setTextValue(get("ENTER_SHORT"));
            m.setTextPosition(Enums.Position.TOP);
            if (marker.isEnabled()) addFigure(m);
            ctx.signal(index, Signal.ENTER_SHORT, get("ENTER_SHORT_PRICE_PZO", Util.round(currentPrice, 3), Util.round(value, 3)), currentPrice);
        }
        if (sxtS) {
            Coordinate c = new Coordinate(ds.getStartTime(index), value);
            MarkerInfo marker = getSettings().getMarker(SettingKeys.upMarkerKey2);
            Marker m = new Marker(c, Enums.Position.BOTTOM, marker);
            m.setTextValue(get("EXIT_SHORT"));
            m.setTextPosition(Enums.Position.BOTTOM);
            if (marker.isEnabled()) addFigure(m);
            ctx.signal(index, Signal.EXIT_SHORT, get("EXIT_SHORT_PRICE_PZO", Util.round(currentPrice, 3), Util.round(value, 3)), currentPrice);
        }
        // Reached only when ADX was available for this bar, after every signal check.
        ds.setComplete(index);
    }
}
