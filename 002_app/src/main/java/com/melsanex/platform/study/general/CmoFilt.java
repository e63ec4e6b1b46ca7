/*
 * Computes a single-period Chande-momentum-style oscillator in which any bar-to-bar change larger
 * than a Filter setting is dropped before summing. The oscillator then raises sell and buy signals
 * against top and bottom guides. initialize declares the settings, values and signals. onLoad sets
 * the bar minimum, and precalculate resets the signal levels before calculate runs per bar.
 * calculate stores each bar's filtered change and its absolute value, sums both over the period,
 * and scales their ratio to a percentage.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
        namespace = "com.melsanex",
        id = "ID_CMOF",
        rb = "com.melsanex.platform.study.nls.strings2",
        desc = "DESC_CMOF",
        name = "NAME_CMO_FILTER",
        label = "LBL_CMOF",
        menu = "MENU_TUSHAR_CHANDE",
        helpLink = "http://help.example/studies/cmo_filter.htm",
        signals = true,
        overlay = false,
        studyOverlay = true)
public class CmoFilt extends Study {
	/**
	 * CMOF is the plotted and exported result. DIFF_V and ABS_V hold the filtered per-bar change
	 * and its absolute value, which are stored only so they can be summed.
	 */
	enum Values { CMOF, DIFF_V, ABS_V };
	public enum Signals { SELL, BUY };

	/**
	 * Hold the oscillator value at the last sell and the last buy. They start at the extremes so
	 * the first signal of each kind is never blocked.
	 */
	private double lastSellLevel = Double.NEGATIVE_INFINITY, lastBuyLevel = Double.MAX_VALUE;
	
	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		setSettingsDescriptor(sd);
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);

		var inputs = new SettingGroup(get("INPUTS"));
    	inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));
		// The filter is an absolute price-change size, 3.0 by default, with a range of 0.1 to
		// 999.1.
		inputs.addRow(new DoubleDescriptor("Filter", get("FILTER"), 3.0, 0.1, 999.1, 0.1));
		tab.addGroup(inputs);
		
		var paths = new SettingGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("line", get("LBL_CMOF"), defaults.getLineColor(), 1.0f, null, true, true, true));
	    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
	    tab.addGroup(paths);
		
	    tab = new SettingTab(get("TAB_DISPLAY"));
	    sd.addTab(tab);
		
	    var markers = new SettingGroup(get("MARKERS"));
	    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
	    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));        
	    tab.addGroup(markers);

	    var guides = new SettingGroup(get("GUIDES"));
	    // The default guides sit at +70 and -70. The output is bounded by -100..100 because the
	    // signed sum can never exceed the absolute sum.
	    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100.01, 0.01, true);
	    gd.setLineColor(defaults.getRed());
	    guides.addRow(gd);
	    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -10.01, 10.01, 0.01, true);
	    gd.setDash(new float[] {3, 3});
	    guides.addRow(gd);
	    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -70, -100.01, 0, 0.01, true);
	    gd.setLineColor(defaults.getGreen());
	    guides.addRow(gd);
	    tab.addGroup(guides);
	    
	    var shading = new SettingGroup(get("SHADING"));
	    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
	    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
	    tab.addGroup(shading);
	    
	    var desc = new RuntimeDescriptor();
	    desc.setLabelSettings("input", "period", "Filter");

	    desc.exportValue(new ValueDescriptor(Values.CMOF, get("CMOF"), "input", "period", "Filter"));
	    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
	    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
	    
	    desc.declareSignal(Signals.SELL, get("SELL"));
	    desc.declareSignal(Signals.BUY, get("BUY"));
	    
	    desc.declarePath(Values.CMOF, "line");
	    desc.declareIndicator(Values.CMOF, "ind");
	    desc.setRangeKeys(Values.CMOF);
	    setRuntimeDescriptor(desc);
	}

	@Override
    public void onLoad(Defaults defaults) {
		int p = getSettings().getInteger("period");
		// Twice the period, matching the two warm-up returns in calculate: the default of 9 gives
		// 18 bars.
		setMinBars(p*2);
	}

	@Override
	protected void precalculate(DataContext ctx) {
		// Clears levels from any earlier pass so a recalculation starts with both signals armed.
		lastSellLevel = Double.NEGATIVE_INFINITY;
		lastBuyLevel = Double.MAX_VALUE;
	}

	protected void calculate(int index, DataContext ctx) {
		int p = getSettings().getInteger("period");
		// Skipping the first p bars ensures index-1 is valid for the change below.
		if (index < p) return;

		double filter = getSettings().getDouble("Filter");
	    
		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();
		double val = series.getDouble(index, input, 0);
		double lastVal = series.getDouble(index-1, input, 0);

		double diff = val-lastVal;
		double absDiff = Math.abs(diff);

		// Only changes strictly larger than the filter are zeroed. With a filter of 3, a change of
		// +4 stores 0 and 0, while a change of -2.5 stores -2.5 and 2.5. A change of exactly 3 is
		// kept.
		if (absDiff > filter) {
			diff = 0;
			absDiff = 0;
		}
		
		series.setDouble(index, Values.DIFF_V, diff);
		series.setDouble(index, Values.ABS_V, absDiff);
		
		// Waits another p bars so the sums read only stored filtered changes.
		if (index < p*2) return;
		diff = series.sum(index, p, Values.DIFF_V);
		// For example, a signed sum of 6 and an absolute sum of 10 give an output of 60.
		absDiff = series.sum(index, p, Values.ABS_V);
		
		// Avoid divide by zero when every change in the period is zero or filtered out
		double value = absDiff != 0 ? 100 * diff/absDiff : 0;
		series.setDouble(index, Values.CMOF, value);

		var topGuide = getSettings().getGuide("topGuide");
	    double topValue = topGuide.getValue();

	    var bottomGuide = getSettings().getGuide("bottomGuide");
	    double bottomValue = bottomGuide.getValue();

		double prevValue = series.getDouble(index-1, Values.CMOF, 0);
	    // A sell needs a value above the top guide that is falling from the previous bar and
	    // higher than the last sell. Each later sell must therefore peak higher until a buy resets
	    // the level. The buy rule mirrors this.
	    boolean sell = value > topValue && prevValue > value && value > lastSellLevel;
	    boolean buy = value < bottomValue && prevValue < value && value < lastBuyLevel;
	    
        series.setBoolean(index, Signals.BUY, buy);
        series.setBoolean(index, Signals.SELL, sell);
	    
	    // Show Markers
	    if (sell) {
	    	lastSellLevel = value;
	    	// Each signal re-arms the opposite side by resetting its level to the starting
	    	// extreme.
	    	lastBuyLevel = Double.MAX_VALUE;
	    	var c = new Coordinate(series.getStartTime(index), value);
	    	var marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_CMOF", Util.round(val, 2), Util.round(value, 3));
		    // The marker depends on its enabled setting, but ctx.signal fires regardless. The
		    // message carries the price rounded to 2 places and the oscillator value rounded to 3.
		    if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
		    ctx.signal(index, Signals.SELL, msg, val);
	    }
	    if (buy) {
	    	lastBuyLevel = value;
	    	lastSellLevel = Double.NEGATIVE_INFINITY;
	    	var c = new Coordinate(series.getStartTime(index), value);
	    	var marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_CMOF", Util.round(val, 2), Util.round(value, 3));
		    if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
		    ctx.signal(index, Signals.BUY, msg, val);
	    }
	
		// Reached only past both warm-up returns, so earlier bars are never marked complete.
		series.setComplete(index);
	}
	
}
