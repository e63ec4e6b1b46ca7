/*
 * Colors each price bar by whether its close breaks the latest confirmed swing high or swing low,
 * and raises a signal when the color changes. calculateValues runs on every bar close and walks
 * the series. It marks swing highs and lows over a window of highStrength or lowStrength bars on
 * each side, and stores per-bar COLOR, BAR_COUNT, swing flags and a signal-fired flag. It leaves
 * the latest swing indexes in two fields, which onBarUpdate reads to color the forming bar between
 * closes. For range, Renko and hybrid Renko bars, the break-price helpers give how far the next
 * bar can reach, so a swing the forming bar could still overtake is not confirmed.
 */
package com.melsanex.platform.jam.study;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.EnabledDependency;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.strategicdaytraders",
        id = "JAMBarPattern",
        rb = "com.melsanex.platform.jam.nls.strings",
        name = "TITLE_JAM_BP",
        menu = "MENU_JAM",
        desc = "DESC_JAM_BP",
        overlay = true,
        requiresVolume = false,
        requiresBarUpdates = true,
        signals = true
)

public class JAMBarPattern extends Study {

    enum Signals {UP_BAR, DOWN_BAR, NEUTRAL_BAR}
    /**
     * Keys for values stored per bar. COLOR holds 0 for no color, 1 for up (close above the last
     * swing high), 2 for down (close below the last swing low) and 3 for neutral.
     */
    public enum Values {COLOR, BAR_COUNT, SWING_HIGH, SWING_LOW, SIGNAL_FIRED}

    @Override
    public void initialize(Defaults defaults) {
        var sd = new SettingsDescriptor();
        setSettingsDescriptor(sd);
        sd.addTab(buildSettingsTab(defaults));

        // Runtime Descriptor
        var desc = new RuntimeDescriptor();
        // Lists the three input settings by their keys, the same keys that buildSettingsTab
        // declares.
        desc.setLabelSettings("highStrength", "lowStrength", "neutralBars");
    	desc.declareSignal(Signals.UP_BAR, get("LBL_JAM_UP_BAR"));
        desc.declareSignal(Signals.DOWN_BAR, get("LBL_JAM_DOWN_BAR"));
        desc.declareSignal(Signals.NEUTRAL_BAR, get("LBL_JAM_NEUTRAL_BAR"));
        setRuntimeDescriptor(desc);
    }

    protected SettingTab buildSettingsTab(Defaults defaults) {
        var tab = new SettingTab(get("LBL_JAM_BP"));

        var grp = new SettingGroup(get("LBL_INPUTS"));
        grp.addRow(new IntegerDescriptor("highStrength", get("LBL_HIGH_STRENGTH"), 3, 1, 100, 1));
        grp.addRow(new IntegerDescriptor("lowStrength", get("LBL_LOW_STRENGTH"), 3, 1, 100, 1));
        grp.addRow(new IntegerDescriptor("neutralBars", get("LBL_NEUTRAL_BARS"), 10, 1, 100, 1), new BooleanDescriptor("showNeutralBars", get("LBL_SHOW_NEUTRAL_BARS"), true, false));
        tab.addGroup(grp);
        // Ties the neutralBars field to the showNeutralBars checkbox by key, so both keys must
        // match those in the rows above.
        getSettingsDescriptor().addDependency(new EnabledDependency("showNeutralBars", "neutralBars"));

        grp = new SettingGroup(get("LBL_COLORS"));
        grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getBlue()));
        grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
        grp.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getYellow()));
        tab.addGroup(grp);
        return tab;
    }

    @Override
    public void onBarUpdate(DataContext ctx) {
    	DataSeries series = ctx.getDataSeries();

        var instrument = ctx.getInstrument();
        var ds = ctx.getDataSeries();
        boolean showNeutralBars = getSettings().getBoolean("showNeutralBars");
        int last = ds.size()-1;
        int color = 0;

        // The assignment inside the condition reuses a completed last bar's stored color when it
        // is non-zero. Otherwise the forming bar is recolored from its close on every update.
        if (!ds.isLastBarComplete() || (color = ds.getInt(last, Values.COLOR)) == 0) {
            float close = instrument.round(ds.getClose(last));
            // The swing indexes come from the last calculateValues run. Requiring them to be above
            // 0 skips the -1 they hold before any swing is found.
            if (lastSwingHighIndex > 0 && close > ds.getHigh(lastSwingHighIndex))
                color = 1;
            else if (lastSwingLowIndex > 0 && close < ds.getLow(lastSwingLowIndex))
                color = 2;
            else {
                int index = ds.size()-2;
                int neutralBars = getSettings().getInteger("neutralBars");
                // The previous bar's count plus 1 is used, as in the full calculation. With
                // neutralBars 10, a stored count of 9 makes the bar neutral.
                int count = ds.getInt(index, Values.BAR_COUNT);
                if (count + 1 >= neutralBars && showNeutralBars)
                    color = 3;
                else
                    color = ds.getInt(index, Values.COLOR);
            }
        }
    	int index = series.size()-1;
    	series.setInt(index, Values.COLOR, color);
        // Colors 1 to 3 map to the three color settings. Color 0 clears any bar color with null.
        switch (color) {
            case 1: series.setPriceBarColor(index, getSettings().getColor("upColor"));
                break;
            case 2: series.setPriceBarColor(index, getSettings().getColor("downColor"));
                break;
            case 3: series.setPriceBarColor(index, getSettings().getColor("neutralColor"));
                break;
            default: series.setPriceBarColor(index, null);
        }
    }

    @Override
    public void onBarClose(DataContext ctx) {
        // Every close triggers a full pass, but calculateValues rewrites only bars that are
        // incomplete, recent or uncolored.
        calculateValues(ctx);
    }

    @Override
    protected void calculateValues(DataContext ctx) {
        int highStrength = getSettings().getInteger("highStrength");
        int lowStrength = getSettings().getInteger("lowStrength");
        int neutralBars = getSettings().getInteger("neutralBars");
        var upColor = getSettings().getColor("upColor");
        var downColor = getSettings().getColor("downColor");
        var neutralColor = getSettings().getColor("neutralColor");
        boolean showNeutralBars = getSettings().getBoolean("showNeutralBars");
        int bars = 0;
        int color = 0, lastHigh = -1, lastLow = -1;
        var instrument = ctx.getInstrument();

        // Starting the loop at the larger strength keeps both i - highStrength and i - lowStrength
        // at 0 or above.
        int strength = Math.max(highStrength, lowStrength);
        DataSeries ds = ctx.getDataSeries();
        int last = ds.size()-1;
        for (int i = strength; i < ds.size(); i++) {
            boolean isComplete = ds.isComplete(i);
            int oldColor = ds.getInt(i, Values.COLOR);
            // Bars in the last strength + 2 are always redone, because their windows reach bars
            // that are still arriving. With size 50 and strength 3, bars 45 to 49 are redone.
            // Older bars are redone only if incomplete or still uncolored; the rest just restore
            // the running state in the else branch.
            if (!isComplete || i >= ds.size() - strength - 2 || oldColor == 0) {

                boolean highOk = true;
                float ibhigh = instrument.round(ds.getHigh(i));
                for (int j = i - highStrength; j <= i + highStrength; j++) {
                    // A window that runs past the end of the series cannot confirm a swing yet.
                    if (j >= ds.size()) {
                        highOk = false;
                        break;
                    }
                    // At the forming bar, if the projected up break price is above the candidate
                    // high, the next bar could still exceed it, so the swing stays unconfirmed.
                    // getUpBreakPrice returns 0 for other bar types, which never passes this test
                    // for positive prices.
                    if (j == last && getUpBreakPrice(ctx) > ibhigh) {
                        highOk = false;
                        break;
                    }
                    if (j == i) continue;
                    // Ties go to the later bar: an equal high after i disqualifies i, while an
                    // equal high before i does not. With equal highs at bars 5 and 6, only bar 6
                    // can be the swing high.
                    if (j > i) {
                        if (instrument.round(ds.getHigh(j)) >= ibhigh)
                            highOk = false;
                    } else {
                        if (instrument.round(ds.getHigh(j)) > ibhigh)
                            highOk = false;
                    }
                }
                ds.setBoolean(i, Values.SWING_HIGH, highOk);

                boolean lowOk = true;
                float iblow = instrument.round(ds.getLow(i));
                for (int j = i - lowStrength; j <= i + lowStrength; j++) {
                    if (j >= ds.size()) {
                        lowOk = false;
                        break;
                    }
                    // Same check for lows. The != 0 test skips bar types for which
                    // getDownBreakPrice returns 0.
                    if (j == last && getDownBreakPrice(ctx) != 0 && getDownBreakPrice(ctx) < iblow) {
                        lowOk = false;
                        break;
                    }
                    if (j == i) continue;
                    if (j > i) {
                        if (instrument.round(ds.getLow(j)) <= iblow)
                            lowOk = false;
                    } else {
                        if (instrument.round(ds.getLow(j)) < iblow)
                            lowOk = false;
                    }
                }
                ds.setBoolean(i, Values.SWING_LOW, lowOk);

                float close = ds.getClose(i);
                // lastHigh and lastLow still refer to swings before bar i here. They are updated
                // only after the color is stored.
                if (lastHigh != -1 && close > ds.getHigh(lastHigh)) {
                    bars = 0;
                    color = 1;
                } else if (lastLow != -1 && close < ds.getLow(lastLow)) {
                    bars = 0;
                    color = 2;
                } else {
                    // bars counts consecutive bars that broke neither swing. With neutralBars 10,
                    // the tenth such bar turns neutral; until then the previous color carries
                    // over.
                    bars++;
                    if (bars >= neutralBars && showNeutralBars)
                        color = 3;
                }

                ds.setInt(i, Values.COLOR, color);
                ds.setInt(i, Values.BAR_COUNT, bars);

                if (highOk) lastHigh = i;
                if (lowOk) lastLow = i;

                // A bar is marked complete only if it got a color and is not the last bar.
                // Uncolored bars and the last bar therefore fail the test at the loop head and are
                // redone next pass.
                ds.setComplete(i, color != 0 && i < last);

                // The stored flag stops a signal from being raised again when a recent bar is
                // recalculated on later passes.
                boolean signaled = ds.getBoolean(i, Values.SIGNAL_FIRED, false);
                var prevColor = ds.getPriceBarColor(i-1);
                var priceString = instrument.format(close);
                switch (color) {
                    case 1: {
                        ds.setPriceBarColor(i, upColor);
                        // A signal fires only when sourceWatchList returns false for the previous
                        // bar's paint color and this color, and no signal was already recorded on
                        // bar i.
                        boolean sameColor = CommonUtils.sourceWatchList(prevColor, upColor);
                        if (!sameColor && !signaled) {
                            ctx.signal(i, Signals.UP_BAR, get("SIGNAL_JAM_UP_BAR"), priceString);
                            ds.setBoolean(i, Values.SIGNAL_FIRED, true);
                        }
                        break;
                    }
                    case 2: {
                        ds.setPriceBarColor(i, downColor);
                        boolean sameColor = CommonUtils.sourceWatchList(prevColor, downColor);
                        if (!sameColor && !signaled) {
                            ctx.signal(i, Signals.DOWN_BAR, get("SIGNAL_JAM_DOWN_BAR"), priceString);
                            ds.setBoolean(i, Values.SIGNAL_FIRED, true);
                        }
                        break;
                    }
                    case 3: {
                        ds.setPriceBarColor(i, neutralColor);
                        boolean sameColor = CommonUtils.sourceWatchList(prevColor, neutralColor);
                        if (!sameColor && !signaled) {
                            ctx.signal(i, Signals.NEUTRAL_BAR, get("SIGNAL_JAM_NEUTRAL_BAR"), priceString);
                            ds.setBoolean(i, Values.SIGNAL_FIRED, true);
                        }
                        break;
                    }
                    default:
                        ds.setPriceBarColor(i, null);
                }
            }
            else {
                // Bars that are not recalculated still feed the running state. Their stored flags,
                // count and color rebuild lastHigh, lastLow, bars and color for the bars after
                // them.
                if (ds.getBoolean(i, Values.SWING_HIGH) == Boolean.TRUE) lastHigh = i;
                if (ds.getBoolean(i, Values.SWING_LOW) == Boolean.TRUE) lastLow = i;
                bars = ds.getInt(i, Values.BAR_COUNT);
                color = ds.getInt(i, Values.COLOR);
            }
        }
        // These fields are read by onBarUpdate and the two break tests until the next close.
        lastSwingHighIndex = lastHigh;
        lastSwingLowIndex = lastLow;
    }

    public final boolean isBelowSwingLow(DataContext ctx) {

    	DataSeries ds = ctx.getDataSeries();
    	BarSize barSize = ds.getBarSize();
    	int index = ds.size()-1;
        // Only range, Renko and hybrid Renko bars have a fixed reach, so every other bar size
        // returns false.
        if (!barSize.isRange() && !barSize.isRenko() && !barSize.isHybridRenko()) return false;
        if (lastSwingLowIndex <= 0) return false;

        var instrument = ctx.getInstrument();
        // The offset is the bar size's interval value times the point size. For example, interval
        // 4 with point size 0.25 gives 1.0.
        float priceBelow = barSize.getIntervalMinutes() * (float)instrument.getPointSize();
        if (barSize.isHybridRenko()) {
        	float open = ds.getOpen(index-1);
        	float close = ds.getClose(index-1);
        	// For hybrid Renko, a previous bar that closed up switches the downward offset to the
        	// reverse interval.
        	if (open < close) priceBelow = barSize.getReverseInterval() * (float)instrument.getPointSize(); 
        }
        
        float breakBelowPrice = 0;
        if (barSize.isRange()) {
            // For range bars the low bound is the last bar's high minus the offset. With high
            // 100.5 and offset 1.0 this gives 99.5, which is below a swing low of 99.75, so the
            // method returns true.
            breakBelowPrice = instrument.round(ds.getHigh(index) - priceBelow);
        }
        else {
            // For Renko types the offset is taken from the last bar's low once it is complete,
            // otherwise from the previous bar's low.
            if (ds.isLastBarComplete())
            	breakBelowPrice = instrument.round(ds.getLow(index) - priceBelow);
            else
            	breakBelowPrice = instrument.round(ds.getLow(index-1) - priceBelow);
        }
        if (breakBelowPrice < instrument.round(ds.getLow(lastSwingLowIndex))) {
            return true;
        }
        return false;
    }

    public final boolean isAboveSwingHigh(DataContext ctx) {

    	DataSeries ds = ctx.getDataSeries();
    	BarSize barSize = ds.getBarSize();
        int index = ds.size()-1;
        if (!barSize.isRange() && !barSize.isRenko() && !barSize.isHybridRenko()) return false;
        if (lastSwingHighIndex <= 0) return false;

        var instrument = ctx.getInstrument();
        float priceAbove = barSize.getIntervalMinutes() * (float)instrument.getPointSize();
        if (barSize.isHybridRenko()) {
        	float open = ds.getOpen(index-1);
        	float close = ds.getClose(index-1);
        	// The mirror case: a previous bar that closed down switches the upward offset to the
        	// reverse interval.
        	if (open > close) priceAbove = barSize.getReverseInterval() * (float)instrument.getPointSize();
        }
        
        float breakAbovePrice = 0;
        if (barSize.isRange())
            breakAbovePrice = instrument.round(ds.getLow(index) + priceAbove);
        else {
            if (ds.isLastBarComplete())
            	breakAbovePrice = instrument.round(ds.getHigh(index) + priceAbove);
            else
            	breakAbovePrice = instrument.round(ds.getHigh(index-1) + priceAbove);
        }
        // True when the projected price is strictly above the rounded high of the last swing high.
        if (breakAbovePrice > instrument.round(ds.getHigh(lastSwingHighIndex))) {
            return true;
        }
        return false;
    }

    protected static float getUpBreakPrice(DataContext ctx) {
    	DataSeries ds = ctx.getDataSeries();
    	BarSize barSize = ds.getBarSize();
        int index = ds.size()-1;
        // Returns 0 for other bar sizes, which callers treat as no projection.
        if (!barSize.isRange() && !barSize.isRenko() && !barSize.isHybridRenko()) return 0;
        
        var instrument = ctx.getInstrument();
        float priceAbove = barSize.getIntervalMinutes() * (float)instrument.getPointSize();
        if (barSize.isHybridRenko()) {
        	float open = ds.getOpen(index-1);
        	float close = ds.getClose(index-1);
        	if (open > close) priceAbove = barSize.getReverseInterval() * (float)instrument.getPointSize();
        }
        
        // Same projection as isAboveSwingHigh, but it returns the price instead of comparing it.
        // calculateValues uses it to keep candidate swing highs unconfirmed.
        if (barSize.isRange())
            return instrument.round(ds.getLow(index) + priceAbove);
        else {
            if (ds.isLastBarComplete())
                return instrument.round(ds.getHigh(index) + priceAbove);
            else
                return instrument.round(ds.getHigh(index-1) + priceAbove);
        }
    }

    protected static float getDownBreakPrice(DataContext ctx) {
    	DataSeries ds = ctx.getDataSeries();
        BarSize barSize = ds.getBarSize();
        int index = ds.size()-1;
        if (!barSize.isRange() && !barSize.isRenko() && !barSize.isHybridRenko()) return 0;

        var instrument = ctx.getInstrument();
        float priceBelow = barSize.getIntervalMinutes() * (float)instrument.getPointSize();
        if (barSize.isHybridRenko()) {
        	float open = ds.getOpen(index-1);
        	float close = ds.getClose(index-1);
        	if (open < close) priceBelow = barSize.getReverseInterval() * (float)instrument.getPointSize();
        }
        
        // The downward counterpart of getUpBreakPrice, sharing its offset and bar-choice rules
        // with isBelowSwingLow.
        if (barSize.isRange())
            return instrument.round(ds.getHigh(index) - priceBelow);
        else {
            if (ds.isLastBarComplete())
            	return instrument.round(ds.getLow(index) - priceBelow);
            else
            	return instrument.round(ds.getLow(index-1) - priceBelow);
        }
    }
    
    /**
     * Both fields are -1 until calculateValues runs. After that they hold the latest bar index
     * flagged as a swing high or swing low, or -1 if none was found.
     */
    protected int lastSwingHighIndex = -1, lastSwingLowIndex = -1;
}
