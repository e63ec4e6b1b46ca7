/*
 * Computes an average of three Chande-momentum-style ratios over three periods and raises sell and
 * buy signals from it. initialize declares the settings, the exported values and the signals.
 * onLoad sets how many bars are needed before output appears. precalculate clears the signal
 * levels before a pass. calculate then runs per bar: it stores each bar's price change, sums those
 * changes over each period, and divides each signed sum by its absolute sum. It averages the three
 * ratios, scales the result to a percentage, and compares it with the top and bottom guides.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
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
        id = "ID_CMO",
        rb = "com.melsanex.platform.study.nls.strings2",
        name = "NAME_CMO_AV",
        label = "LBL_CMO",
        desc = "DESC_CMO",
        menu = "MENU_TUSHAR_CHANDE",
        helpLink = "http://help.example/studies/cmo_average.htm",
        overlay = false,
        signals = true,
        studyOverlay = true)
public class CmoAv extends Study {
	/**
	 * CMOAV is the plotted and exported result. The other two keys hold the per-bar change and its
	 * absolute value, which calculate stores only so it can sum them over each period.
	 */
	enum Values { CMOAV, C_MINUS_C1, ABS_C_MINUS_C1 };
	public enum Signals { SELL, BUY };

	/**
	 * Hold the oscillator value at the most recent sell and the most recent buy. They start at the
	 * extremes so the first sell or buy is never blocked, and every signal resets the opposite
	 * level.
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
		// The three periods each range from 1 to 999 and default to 5, 10 and 20.
		inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 5, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
		inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 20, 1, 999, 1));
		tab.addGroup(inputs);
		
		var paths = new SettingGroup(get("PATH_INDICATOR"));
		paths.addRow(new PathDescriptor("line", get("LBL_CMO"), defaults.getLineColor(), 1.0f, null, true, true, true));
	    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
	    tab.addGroup(paths);
		
	    tab = new SettingTab(get("TAB_DISPLAY"));
	    sd.addTab(tab);
		
	    var markers = new SettingGroup(get("MARKERS"));
	    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
	    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));        
	    tab.addGroup(markers);

	    var guides = new SettingGroup(get("GUIDES"));
	    // A signed sum of changes can never exceed the sum of their absolute values, so each ratio
	    // lies in -1..1 and the output lies in -100..100. The guide limits cover that span.
	    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, 0, 100.1, 0.1, true);
	    gd.setLineColor(defaults.getRed());
	    guides.addRow(gd);
	    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -20.1, 20.1, 0.1, true);
	    gd.setDash(new float[] {3, 3});
	    guides.addRow(gd);
	    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100.1, 0, 0.1, true);
	    gd.setLineColor(defaults.getGreen());
	    guides.addRow(gd);
	    tab.addGroup(guides);
	    
	    var shading = new SettingGroup(get("SHADING"));
	    // Both fills span from the middle guide to the CMOAV line, one for the part above it and
	    // one for the part below.
	    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
	    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
	    tab.addGroup(shading);
	    
	    
	    var desc = new RuntimeDescriptor();
	    desc.setLabelSettings("input", "period", "period2", "period3");

	    desc.exportValue(new ValueDescriptor(Values.CMOAV, get("CMDAV"), "input", "period", "period2", "period3"));
	    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
	    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
	    
	    desc.declareSignal(Signals.SELL, get("SELL"));
	    desc.declareSignal(Signals.BUY, get("BUY"));
	    
	    desc.declarePath(Values.CMOAV, "line");
	    desc.declareIndicator(Values.CMOAV, "ind");
	    desc.setRangeKeys(Values.CMOAV);
	    setRuntimeDescriptor(desc);
	}

	@Override
    public void onLoad(Defaults defaults) {
		int p1 = getSettings().getInteger("period");
		int p2 = getSettings().getInteger("period2");
		int p3 = getSettings().getInteger("period3");
		// Matches the second early return in calculate: the defaults 5, 10 and 20 give 40 bars.
		setMinBars(Math.max(Math.max(p1, p2), p3) * 2);
	}

	@Override
	protected void precalculate(DataContext ctx) {
		// Clears the levels left by an earlier pass, so a recalculation does not suppress signals
		// from stale values.
		lastSellLevel = Double.NEGATIVE_INFINITY;
		lastBuyLevel = Double.MAX_VALUE;
	}

	protected void calculate(int index, DataContext ctx) {
		int p = getSettings().getInteger("period");
		int p2 = getSettings().getInteger("period2");
		int p3 = getSettings().getInteger("period3");
		int max = Math.max(Math.max(p, p2), p3);
		// Skipping bars below the largest period also guarantees index-1 is a valid bar for the
		// change computed next.
		if (index < max) return;

		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();
		double val = series.getDouble(index, input, 0);
		double lastVal = series.getDouble(index-1, input, 0);
		// Changes are stored from bar max onward, whatever the period.
		series.setDouble(index, Values.C_MINUS_C1, val-lastVal);
		series.setDouble(index, Values.ABS_C_MINUS_C1, Math.abs(val-lastVal));
		
		// Waits another max bars so that every period's sum covers stored changes only.
		if (index < max*2) return;
		double diff = series.sum(index, p, Values.C_MINUS_C1);
		double absDiff = series.sum(index, p, Values.ABS_C_MINUS_C1);
		double diff2 = series.sum(index, p2, Values.C_MINUS_C1);
		double absDiff2 = series.sum(index, p2, Values.ABS_C_MINUS_C1);
		double diff3 = series.sum(index, p3, Values.C_MINUS_C1);
		double absDiff3 = series.sum(index, p3, Values.ABS_C_MINUS_C1);
		double value = 0;
		// If any one of the three absolute sums is zero, the whole output stays 0, even when the
		// other two ratios are defined.
		if (absDiff != 0 && absDiff2 != 0 && absDiff3 != 0) {  // Avoid divide by zero errors when value is not changing
			double d1 = diff / absDiff;
			double d2 = diff2 / absDiff2;
			double d3 = diff3 / absDiff3;
			// For example, ratios of 0.6, 0.3 and 0 give 100 * (0.9 / 3) = 30.
			value = 100 * ((d1 + d2 + d3) / 3);
		}
		series.setDouble(index, Values.CMOAV, value);

		var topGuide = getSettings().getGuide("topGuide");
	    double topValue = topGuide.getValue();

	    var bottomGuide = getSettings().getGuide("bottomGuide");
	    double bottomValue = bottomGuide.getValue();

		double prevValue = series.getDouble(index-1, Values.CMOAV, 0);
	    // A sell needs a value above the top guide that is lower than the previous bar's value and
	    // above the last sell level. With the top guide at 50: a value of 62 after 70 fires and
	    // sets the level to 62. A later 58 after 62 does not fire, but 65 after 68 does.
	    boolean sell = value > topValue && prevValue > value && value > lastSellLevel;
	    // Mirror of the sell rule: below the bottom guide, rising from the previous bar, and below
	    // the last buy level.
	    boolean buy = value < bottomValue && prevValue < value && value < lastBuyLevel;
	    
	    series.setBoolean(index, Signals.SELL, sell);
        series.setBoolean(index, Signals.BUY, buy);
	    
	    // Show Markers
	    if (sell) {
	    	lastSellLevel = value;
	    	// Re-arms buys, so the next buy is not compared against an older buy level.
	    	lastBuyLevel = Double.MAX_VALUE;
	    	var c = new Coordinate(series.getStartTime(index), value);
	    	var marker = getSettings().getMarker("downMarker");
			String msg = get("SELL_PRICE_CMOAV", Util.round(val, 2), Util.round(value, 3));
		    // The marker is drawn only when enabled, but the signal below is raised either way.
		    // The message carries the price rounded to 2 places and the oscillator value rounded
		    // to 3.
		    if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
		    ctx.signal(index, Signals.SELL, msg, val);
	    }
	    if (buy) {
	    	lastBuyLevel = value;
	    	// Re-arms sells after a buy, just as a sell re-arms buys.
	    	lastSellLevel = Double.NEGATIVE_INFINITY;
	    	var c = new Coordinate(series.getStartTime(index), value);
	    	var marker = getSettings().getMarker("upMarker");
			String msg = get("BUY_PRICE_CMOAV", Util.round(val, 2), Util.round(value, 3));
		    if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
		    ctx.signal(index, Signals.BUY, msg, val);
	    }
		// Marks this bar as fully calculated; the early returns above leave warm-up bars unmarked.
		series.setComplete(index);
	}
	
}
