/*
 * Flags divergent bars once each bar is complete. A bull bar has a low under the previous bar's
 * low but closes above its own mid-point. A bear bar has a high above the previous bar's high but
 * closes below its own mid-point. initialize builds the two marker settings and declares boolean
 * values and signals keyed by the Signals enum. calculate writes both flags, draws any enabled
 * markers, raises signals and then marks the bar complete.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bill Williams' Divergent Bar study. A divergent bar is a close above the mid-point
 * on a lower bar or a close below the mid-point on a high bar.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_DIV_BARS",
		name="NAME_DIVERGENT_BARS",
		rb="com.melsanex.platform.study.nls.strings2",
		desc="DESC_DIVERGENT",
		menu="MENU_BILL_WILLIAMS",
		helpLink="http://www.studyhelp.example/studies/divergent_bars.htm",
		signals=true,
		overlay=true,
		studyOverlay=true)
public class DivergentBars extends Study {

	/**
	 * The "upMarker" and "downMarker" keys defined here are the same keys calculate uses to look
	 * up the marker settings.
	 */
	@Override
	public void initialize(Defaults defaults) {
		SettingsDescriptor sd = new SettingsDescriptor();
		setSettingsDescriptor(sd);

		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);

		SettingGroup marks = new SettingGroup(get("MARKERS"));
		marks.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		marks.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(marks);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		setRuntimeDescriptor(desc);

		desc.exportValue(new ValueDescriptor(Signals.BULL, Enums.ValueType.BOOLEAN, get("BULL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BEAR, Enums.ValueType.BOOLEAN, get("BEAR"), null));
		desc.declareSignal(Signals.BULL, get("BULL"));
		desc.declareSignal(Signals.BEAR, get("BEAR"));
	}

	@Override
	public void onLoad(Defaults defaults) {
		setMinBars(20);
	}

	@Override
	protected synchronized void calculate(int index, DataContext ctx) {
		DataSeries series = ctx.getDataSeries();
		// A bar that is still forming is left untouched and is not marked complete, so flags and
		// signals only ever come from final prices.
		if(!series.isBarComplete(index)) return;
		double low = series.getLow(index);
		double high = series.getHigh(index);
		float close = series.getClose(index);
		double pLow = series.getLow(index-1);
		double pHigh = series.getHigh(index-1);
		// The mid-point comes from the current bar's own range. For example, high 10 and low 8
		// give mid 9; with a prior low of 8.5 and a close of 9.5, the bar is bullish.
		double mid = (high + low) / 2;

		// The comparisons are strict, so a close exactly at mid sets neither flag, and at most one
		// flag can be true.
		boolean bull = low < pLow && close > mid;
		boolean bear = high > pHigh && close < mid;

		// Both flags are stored even when false, so recalculating a bar overwrites any earlier
		// result.
		series.setBoolean(index, Signals.BEAR, bear);
		series.setBoolean(index, Signals.BULL, bull);

		if (bear) {
			Coordinate c = new Coordinate(series.getStartTime(index), series.getHigh(index));
			MarkerInfo mark = getSettings().getMarker("downMarker");
			String msg = get("DIVERGENT_BEAR_CLOSING_PRICE", close);
			// Disabling the marker only hides the drawing; the signal below is still raised.
			if(mark.isEnabled())
				addFigure(new Marker(c, Enums.Position.TOP, mark, msg));
			ctx.signal(index, Signals.BEAR, msg, close);
		}
		if (bull) {
			Coordinate c = new Coordinate(series.getStartTime(index), series.getLow(index));
			MarkerInfo mark = getSettings().getMarker("upMarker");
			String msg = get("DIVERGENT_BULL_CLOSING_PRICE", close);
			if (mark.isEnabled())
				addFigure(new Marker(c, Enums.Position.BOTTOM, mark, msg));
			ctx.signal(index, Signals.BULL, msg, close);
		}

		series.setComplete(index);
	}

	/**
	 * These constants serve as keys for both the exported values and the declared signals.
	 */
	static enum Signals { BULL, BEAR };
}
