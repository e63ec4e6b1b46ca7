/*
 * Plots an overlay line at the midpoint of the highest high and lowest low over period bars, and
 * flags bars where that line crosses into the bar's range. initialize builds the settings and
 * declares the exported TL value, its path and indicator, and the SELL and BUY signals. onLoad
 * uses period as the minimum bar count. calculate stores TL and both boolean flags for each bar
 * from index period on. For each flag that fires, it adds a marker if that marker is enabled and
 * raises the signal with a message.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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

@StudyHeader(
		namespace = "com.melsanex", 
		id = "ID_TFSTL", 
		rb = "com.melsanex.platform.study.nls.strings2", 
		desc = "DESC_TFSTL", 
		name = "NAME_TFS_TETHER_LINE", 
		label = "LBL_TFSTL", 
		helpLink = "http://www.studies.example/studies/tfs_tether_line.htm",
		requiresVolume = false, 
		signals = true, 
		overlay = true, 
		studyOverlay = true)
public class TFSTetherLine extends Study
{
	enum Values { TL };
	enum Signals { SELL, BUY };
	
	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var grp = new SettingGroup(get("INPUTS"));
		// Period defaults to 50 and is limited to 1 through 9999, so calculate can always read the
		// bar before the first one it computes.
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 9999, 1));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_TFSTL"), defaults.getLineColor(), 1.0f, null, true, true, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		grp = new SettingGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(grp);

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings("period");
		desc.exportValue(new ValueDescriptor(Values.TL, get("LBL_TFSTL"), "period"));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declarePath(Values.TL, "line");
		desc.declareIndicator(Values.TL, "ind");
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.setRangeKeys(Values.TL);
		setRuntimeDescriptor(desc);
	}
	
    @Override
    public void onLoad(Defaults defaults)
    {
        var settings = getSettings();
        setMinBars(settings.getInteger("period"));
    }
    @Override
    protected void calculate(int index, DataContext ctx)
    {
        var settings = getSettings();
        var period = settings.getInteger("period");
        // Bars before index period store nothing. With the default of 50, bars 0 to 49 return
        // here, so index - 1 below is never negative.
        if (index < period) return;

        var series = ctx.getDataSeries();

        var highest = series.highest(index, period, Enums.BarInput.HIGH);
        var lowest = series.lowest(index, period, Enums.BarInput.LOW);
        // For example, a highest high of 120 and a lowest low of 100 give a TL of 110.
        var tl = (highest + lowest) / 2.0;
        series.setDouble(index, Values.TL, tl);
        var high = series.getHigh(index);
        var low = series.getLow(index);
        var prevHigh = series.getHigh(index - 1);
        var prevLow = series.getLow(index - 1);
        // The first bar that gets a TL (index == period) reads the NaN default here, because the
        // bar before it returned early and stored no TL, so neither comparison below holds.
        var prevTL = series.getDouble(index - 1, Values.TL, Double.NaN);
        // SELL needs the previous TL above the previous high and the current TL below the current
        // high, e.g. prevTL 105 over prevHigh 104, then TL 103 under high 104.
        var sig = prevTL > prevHigh && tl < high;
        // BUY mirrors this on the lows: the previous TL was under the previous low and the current
        // TL is above the current low.
        var buy1 = prevTL < prevLow && tl > low;
        // Both flags are written on every computed bar, so a bar without a crossing stores false
        // rather than nothing.
        series.setBoolean(index, Signals.SELL, sig);
        series.setBoolean(index, Signals.BUY, buy1);
        if (sig) {
            var c = new Coordinate(series.getStartTime(index), high);
            var marker = settings.getMarker("downMarker");
            var msg = get("SELL_HIGH_TFSTL", Util.round(high, 2), Util.round(tl, 3));
            // The marker is drawn only when enabled, but the signal below is raised either way.
            // The message rounds the high to 2 decimals and TL to 3.
            if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
            ctx.signal(index, Signals.SELL, msg, high);
        }
        if (buy1) {
            var c = new Coordinate(series.getStartTime(index), low);
            var marker = settings.getMarker("upMarker");
            var msg = get("BUY_LOW_TFSTL", Util.round(low, 2), Util.round(tl, 3));
            // Same as the sell case, but anchored at the low with the marker placed below the bar.
            if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
            ctx.signal(index, Signals.BUY, msg, low);
        }
        // Reached only after TL and both flags are stored. Bars that returned early at the period
        // check are never marked complete.
        series.setComplete(index);
    }
}
