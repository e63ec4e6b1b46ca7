/*
 * Overlays two bands and their moving average on the price chart, marks the bars where the bands
 * narrow from both sides, and flags bars where the selected input lies outside the bands.
 * initialize builds the settings tabs and the runtime descriptor that ties the Values keys to
 * paths and indicators and the Signals keys to boolean exports. onLoad sets the minimum bar count
 * from the period. calculate then runs once per bar. The setting keys such as "period", "upMarker"
 * and "downMarker" are plain strings shared between initialize and calculate, so renaming one
 * means renaming it in both places.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_NMPC",
        rb = "com.melsanex.platform.study.nls.strings2",
        desc = "DESC_NMPC",
        label = "LBL_NMPC",
        name = "NAME_NEW_MARKET_PARADIGM_CONTRACTION",
        helpLink = "http://www.study-help.example/studies/new_market_paradigm_contraction.htm",
        overlay = true,
        signals = true,
        studyOverlay = true)
public class NewMarketParadigmContraction extends Study {

    /**
     * Keys of the series columns written in calculate: UP and DOWN are set only on contracting
     * bars, while BB_TOP, BB_BOTT and SMA are set on every computed bar.
     */
    enum Values {UP, DOWN, BB_TOP, BB_BOTT, SMA}

    /**
     * SELL is raised when the input is above the upper band and BUY when it is below the lower
     * band.
     */
    enum Signals {BUY, SELL}

    @Override
    public void initialize(Defaults defaults) {
        var sd = new SettingsDescriptor();
        var tab = new SettingTab(get("TAB_GENERAL"));
        sd.addTab(tab);
        setSettingsDescriptor(sd);

        var grp = new SettingGroup(get("INPUTS"));
        grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
        // The default is 28, with a range of 1 to 999. The same value also sets the minimum bar
        // count in onLoad and the early return in calculate.
        grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 28, 1, 999, 1));
        // The upper and lower multipliers are set separately and passed to bollingerBands as
        // separate arguments, so the bands can be asymmetric.
        grp.addRow(new DoubleDescriptor("StdDevUp", get("STD_DEV_UP"), 2.0, 0.1, 10.1, 0.1));
        grp.addRow(new DoubleDescriptor("StdDevDown", get("STD_DEV_DOWN"), 2.0, 0.1, 10.1, 0.1));
        tab.addGroup(grp);

        grp = new SettingGroup(get("PATHS"));
        grp.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
        grp.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
        grp.addRow(new PathDescriptor("line3", get("BB_TOP"), defaults.getLineColor(), 0.0125f, new float[]{5, 5}, true, true, true));
        grp.addRow(new PathDescriptor("line4", get("BB_BOTTOM"), defaults.getLineColor(), 0.0125f, new float[]{5, 5}, true, true, true));
        grp.addRow(new PathDescriptor("Path5", get("SMA"), defaults.getLineColor(), 0.01f, new float[]{5, 5}, true, true, true));
        tab.addGroup(grp);


        tab = new SettingTab(get("TAB_DISPLAY"));
        sd.addTab(tab);

        grp = new SettingGroup(get("INDICATORS"));
        grp.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
        grp.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
        tab.addGroup(grp);

        grp = new SettingGroup(get("MARKERS"));
        MarkerDescriptor upMarker = new MarkerDescriptor("upMarker", get("UP_MARKER"),
                Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
        grp.addRow(upMarker);
        MarkerDescriptor downMarker = new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
                Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
        grp.addRow(downMarker);
        tab.addGroup(grp);

        var desc = new RuntimeDescriptor();
        desc.setLabelSettings("input", "period", "StdDevUp", "StdDevDown");
        desc.exportValue(new ValueDescriptor(Values.UP, get("LBL_NMPC"), "input", "period", "StdDevUp"));
        desc.exportValue(new ValueDescriptor(Values.DOWN, get("LBL_NMPC"), "input", "period", "StdDevDown"));
        desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
        desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
        desc.declarePath(Values.UP, "line");
        desc.declarePath(Values.DOWN, "line2");
        desc.declarePath(Values.BB_TOP, "line3");
        desc.declarePath(Values.BB_BOTT, "line4");
        desc.declarePath(Values.SMA, "Path5");
        desc.declareIndicator(Values.UP, "ind");
        desc.declareIndicator(Values.DOWN, "ind2");
        desc.declareSignal(Signals.SELL, get("SELL"));
        desc.declareSignal(Signals.BUY, get("BUY"));
        // All five plotted keys are listed, including UP and DOWN, which only get values on
        // contracting bars.
        desc.setRangeKeys(Values.UP, Values.DOWN, Values.BB_TOP, Values.BB_BOTT, Values.SMA);
        setRuntimeDescriptor(desc);
    }

    @Override
    public void onLoad(final Defaults defaults) {
        // One bar more than the period is needed, because calculate also computes the bands for
        // the previous bar.
        setMinBars(getSettings().getInteger("period") + 1);
    }

    @Override
    protected void calculate(int index, DataContext ctx) {
        int period = getSettings().getInteger("period");
        // With period 28, indexes 0 to 28 are skipped, so the first computed bar is 29 and its
        // previous bar is 28.
        if (index < period + 1) return;

        double stdDevUpMultiplier = getSettings().getDouble("StdDevUp");
        double stdDevDownMultiplier = getSettings().getDouble("StdDevDown");
        var input = getSettings().getInput("input");

        DataSeries series = ctx.getDataSeries();
        double close = series.getDouble(index, input, 0);

        // Each result holds the upper band, the lower band and the moving average
        double[] bb = IndicatorMath.bollingerBands(series, index, period, stdDevUpMultiplier, stdDevDownMultiplier, input);
        // The previous bar's bands are the baseline for deciding whether the bands are narrowing
        // or widening.
        double[] bbPrevious = IndicatorMath.bollingerBands(series, index - 1, period, stdDevUpMultiplier, stdDevDownMultiplier, input);

        double upper = bb[0];
        double lower = bb[1];
        double upperPrevious = bbPrevious[0];
        double lowerPrevious = bbPrevious[1];

        // The three flags are mutually exclusive, so exactly one priceBand assignment applies. If
        // upper goes from 105 to 104 and lower from 95 to 96, the bands contracted and priceBand
        // is 1. If both bands move the same way or either is unchanged, priceBand is 3.
        boolean cBandsNone = (upper < upperPrevious) && (lower > lowerPrevious);
        boolean cBandsAll = (upper > upperPrevious) && (lower < lowerPrevious);
        boolean cBandsNo = !cBandsNone && !cBandsAll;
        int priceBand = 0;
        if (cBandsNone) priceBand = 1;
        if (cBandsAll) priceBand = 2;
        if (cBandsNo) priceBand = 3;

        // The top and bottom lines are only drawn while the bands contract
        if (priceBand == 1) {
            series.setDouble(index, Values.UP, upper);
            series.setDouble(index, Values.DOWN, lower);
        }
        // These three values are written on every computed bar, whatever priceBand is.
        series.setDouble(index, Values.BB_TOP, upper);
        series.setDouble(index, Values.BB_BOTT, lower);
        series.setDouble(index, Values.SMA, bb[2]);

        // The comparisons are strict, so an input exactly on a band gives no signal. bb[0] and
        // bb[1] are the same values as upper and lower.
        boolean sell = (close > bb[0]);
        boolean buy = (close < bb[1]);

        series.setBoolean(index, Signals.SELL, sell);
        series.setBoolean(index, Signals.BUY, buy);

        if (sell) {
            // The marker is anchored at the bar's start time and at the input value, not at the
            // band.
            Coordinate c = new Coordinate(series.getStartTime(index), close);
            MarkerInfo marker = getSettings().getMarker("downMarker");
            // The message shows the input rounded to 2 decimals and the band rounded to 3.
            String msg = get("SELL_NMPC_PRICE_TOP", Util.round(close, 2), Util.round(upper, 3));
            // The marker setting only controls drawing. The signal below is still sent when the
            // marker is disabled.
            if (marker.isEnabled())
                addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
            ctx.signal(index, Signals.SELL, msg, close);
        }
        if (buy) {
            Coordinate c = new Coordinate(series.getStartTime(index), close);
            MarkerInfo marker = getSettings().getMarker("upMarker");
            String msg = get("BUY_NMPC_PRICE_BOTTOM", Util.round(close, 2), Util.round(lower, 3));
            if (marker.isEnabled())
                addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
            ctx.signal(index, Signals.BUY, msg, close);
        }

        // The bar is marked complete only after all its values and signals have been written.
        series.setComplete(index);
    }

}
