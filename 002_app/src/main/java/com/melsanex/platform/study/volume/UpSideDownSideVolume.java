/*
 * Computes an up/down volume ratio for each bar from the chosen input and period, stores it as
 * UDVOL, and raises SELL or BUY when that ratio crosses the middle guide. initialize builds the
 * settings tabs and a runtime descriptor that ties UDVOL to the line, indicator and range keys and
 * declares both signals. onLoad sets the warm-up length from the period. calculate then works bar
 * by bar, and its cross test reads the previous bar's UDVOL, so it depends on that bar already
 * holding a value.
 */
package com.melsanex.platform.study.volume;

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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(namespace = "com.melsanex", id = "ID_USDSV", rb = "com.melsanex.platform.study.nls.strings2", name = "NAME_UPSIDE_DOWNSIDE_VOLUME", label = "LBL_USDSV", desc = "DESC_USDSV",
		helpLink = "http://www.platform.example/studies/upside_dnside_volume.htm", requiresVolume = true, signals = true, overlay = false, studyOverlay = true)
public class UpSideDownSideVolume extends Study
{
	/**
	 * UDVOL is the key under which the ratio is stored in the data series and exported.
	 */
	enum Values { UDVOL }
	/**
	 * Keys for the two boolean values written on each computed bar and for the signals raised on a
	 * cross.
	 */
	enum Signals { SELL, BUY }

	@Override
	public void initialize(Defaults defaults) {
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		
		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
		// Period defaults to 50 within 1 to 999 in steps of 1; it feeds the ratio helper and also
		// sets the warm-up in onLoad.
		grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 50, 1, 999, 1));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor("line", get("LBL_USDSV"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(),  null, false, true, true));
		tab.addGroup(grp);
		
		grp = new SettingGroup(get("GUIDE"));
		// The guide is the crossing level: default 1, range -999.1 to 999.1 in 0.1 steps.
		// calculate reads it on every bar, so an edit moves both the drawn line and the cross
		// test.
		var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1, -999.1, 999.1, 0.1, true);
		guide.setDash(new float[] {3, 3});
		grp.addRow(guide);
		tab.addGroup(grp);
		
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);
		grp = new SettingGroup(get("SHADING")); // Start us out with a set of default fills
		// Both fills take their edge from the guide and the line, shading above and below it, so
		// they follow the guide value.
		grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);

		grp = new SettingGroup(get("MARKERS"));
		tab.addGroup(grp);
		grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

		var desc = new RuntimeDescriptor();
		desc.setLabelSettings("input", "period");
		desc.exportValue(new ValueDescriptor(Values.UDVOL, get("LBL_USDSV"), "input", "period"));
		// SELL and BUY are exported as booleans as well as declared as signals, so every computed
		// bar carries a true or false flag even when no signal fires.
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.UDVOL, "line");
		desc.declareIndicator(Values.UDVOL, "ind");
		desc.setRangeKeys(Values.UDVOL);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults) {
		var input = getSettings().getInteger("period");
		// Warm-up is period plus one bars, matching the early return in calculate; with period 50
		// that is 51 bars.
		setMinBars(input + 1);
	}

	@Override
	protected void calculate(int index, DataContext ctx) {
		var period = getSettings().getInteger("period");
		// Bars up to index period are skipped. With period 50 the first value is written at index
		// 51, so on that bar the prior UDVOL read below is unset and no cross is taken.
		if (index < period + 1) return;

		var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
		var series = ctx.getDataSeries();
		var price = series.getDouble(index, input, 0);
		// The helper gets the series, index, period and input. Its result is stored before the
		// cross test so the next bar can read it as its previous value.
		var ratio = IndicatorMath.upDownVolumeRatio(series, index, period, input);
		series.setDouble(index, Values.UDVOL, ratio);

		var guide = getSettings().getGuide("middleGuide");
		var mguide = guide.getValue();

		// The NaN default makes both comparisons below false, so a missing prior value never
		// yields a cross.
		var prev = series.getDouble(index-1, Values.UDVOL, Double.NaN);
		// Both sides use strict inequality. With guide 1, prev 0.9 and ratio 1.2, SELL is true. If
		// either value equals the guide exactly, neither flag is set.
		var sell = ratio > mguide && prev < mguide;
		var buy = ratio < mguide && prev > mguide;
		series.setBoolean(index, Signals.SELL, sell);
		series.setBoolean(index, Signals.BUY, buy);
		
		// Draw markers and generate signals as needed
		if (sell) {
			// The marker is placed at the bar's start time on the guide level, not on the ratio
			// value.
			var coord = new Coordinate(series.getStartTime(index), mguide);
			var marker = getSettings().getMarker("downMarker");
			// The text rounds price to 2 decimals and the ratio to 3.
			var txt = get("SELL_PRICE_USDSV", Util.round(price, 2), Util.round(ratio, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, txt));
			// The signal is raised whether or not the marker is enabled; only the drawing depends
			// on that setting.
			ctx.signal(index, Signals.SELL, txt, price);
		}
		if (buy) {
			var coord = new Coordinate(series.getStartTime(index), mguide);
			var marker = getSettings().getMarker("upMarker");
			var txt = get("BUY_PRICE_USDSV", Util.round(price, 2), Util.round(ratio, 3));
			if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, txt));
			ctx.signal(index, Signals.BUY, txt, price);
		}
		
		// Marks this bar's values as final once both flags and any markers are in place.
		series.setComplete(index);
	}
}
