/*
 * Works only on one-minute bars. For each bar not yet complete, it computes a value Z from the
 * open price now and the open a chosen number of bars back, scaled by a factor. It flags sell when
 * Z crosses up through the top guide and buy when it crosses down through the bottom guide. The
 * time frame is picked from the bs list, and its first two characters give the look-back in bars.
 * onBarClose hands each closed bar to calculateValues, which walks the whole series but skips bars
 * already sealed by setComplete, so each bar is computed and signalled once. initialize declares
 * the guides, shading, markers and the exported Z and boolean signal values that calculateValues
 * uses.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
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

/**
 * Calculates the value Z & generates Buy & Sell Signals as it crosses the top and bottom guides (+10 and -10 by default)
 */
@StudyHeader(
		namespace="com.melsanex", 
		id="ID_MULTI_LEVEL", 
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_MULTI_LEVEL_INDICATOR", 
		label="LBL_MULTL", 
		desc="DESC_MULTL", 
	  helpLink="http://docs.example/studies/multi_level_indicator.htm",
    overlay=false, signals=true)
public class MultiLevelInd extends Study 
{
  enum Values { Z }
	enum Signals { SELL, BUY }
	/**
	 * Each entry must start with two digits, since calculateValues parses them as the look-back:
	 * "05 min" becomes 5 bars. The local int bs in calculateValues shadows this array.
	 */
	static private String[] bs = { "05 min", "15 min", "30 min", "60 min" };

	@Override
	public void initialize(Defaults defaults)
  {
		var sd = new SettingsDescriptor();
		setSettingsDescriptor(sd);

		// General Tab
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		var grp = new SettingGroup(get("INPUTS"));
		// The input here is a choice from bs, defaulting to "05 min", rather than a bar field;
		// calculateValues casts it to String.
		grp.addRow(new InputDescriptor(Inputs.INPUT, get("SIGNAL_LEVEL_TIME_FRAME"), bs, bs[0]));
		// This factor multiplies the open-price difference in Z, defaulting to 10000.
		grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("FACTOR"), 10000, 1, 99999, 1));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATH_INDICATOR"));
		grp.addRow(new PathDescriptor(Inputs.PATH, get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
		grp.addRow(new IndicatorDescriptor(Inputs.INDICATOR, get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		// Display tab
		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);

		grp = new SettingGroup(get("GUIDES"));
		// The top guide at 10 is the sell threshold and the bottom guide at -10 the buy threshold.
		// Both are re-read for each bar in calculateValues.
		var guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 10.0, 0.0, 999.1, .1, true);
		guide.setLineColor(defaults.getRed());
		grp.addRow(guide);
		guide = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0.0, 0.0, 999.1, .1, true);
		guide.setDash(new float[] { 3, 3 });
		grp.addRow(guide);
		guide = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -10.0, -999.1, 0.0, .1, true);
		guide.setLineColor(defaults.getGreen());
		grp.addRow(guide);
		tab.addGroup(grp);

		grp = new SettingGroup(get("SHADING"));
		// Both shades are bounded by the middle guide (default 0) and the Z path, filling the area
		// above and below it.
		grp.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.PATH, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
		grp.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.PATH, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
		tab.addGroup(grp);
    
		grp = new SettingGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(grp);

		var desc = new RuntimeDescriptor();
		desc.exportValue(new ValueDescriptor(Values.Z, get("LBL_MULTL"), Inputs.INPUT, Inputs.PERIOD));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD);
		desc.declarePath(Values.Z, Inputs.PATH);
		desc.declareIndicator(Values.Z, Inputs.INDICATOR);
    desc.setRangeKeys(Values.Z);
    setRuntimeDescriptor(desc);
	}

	@Override
  public void onLoad(Defaults defaults)
  {
		// A fixed 60 bars, which covers the largest look-back offered in bs.
		setMinBars(60);
	}
	
	/**
	 * Every closed bar passes over the series from the look-back onward, computing only bars
	 * that are not yet complete.
	 */
	@Override 
	public void onBarClose(DataContext ctx)
	{
		// Calculate values for bars not yet complete when a bar closes
    calculateValues(ctx);
	}

	@Override 
	protected void calculateValues(DataContext ctx)
	{
		var series = ctx.getDataSeries();
		var barSize = series.getBarSize();
		int minutes = barSize.getIntervalMinutes();
		// On any other bar size nothing is computed and no bar is marked complete. On one-minute
		// bars, the chosen minutes equal the look-back in bars.
		if (minutes != 1) return;
		var bs2 = (String)getSettings().getInput(Inputs.INPUT);
		// "15 min" gives substring "15", so Z compares each bar with the one 15 bars earlier.
		int bs = Integer.valueOf(bs2.substring(0, 2));
		int factor = getSettings().getInteger(Inputs.PERIOD);
		int size = series.size();
		// Starting the loop at bs keeps i-bs at 0 or above. A series shorter than the look-back is
		// left untouched.
		if (size < bs) return;
    for(int i=bs; i<size; i++) 
		{
      // Already-complete bars are skipped, but the loop still scans from bs on every call.
      if (series.isComplete(i)) continue;
      double close=series.getClose(i);
      // The close cancels out, so Z = (open[i-bs] - open[i]) * factor. Example: open[i-bs] 1.2000,
      // open[i] 1.2015, factor 10000 gives -15.
      double calcz = ((close-series.getOpen(i)) - (close-series.getOpen(i-bs)))*factor;
			series.setDouble(i, Values.Z, calcz);

			var topGuide = getSettings().getGuide(Inputs.TOP_GUIDE);
			double topVal = topGuide.getValue();
			var bottomGuide = getSettings().getGuide(Inputs.BOTTOM_GUIDE);
			double bottomVal = bottomGuide.getValue();
			// If the previous bar has no Z, it defaults to calcz. Because the comparisons are
			// strict, such a bar (for example the first at i = bs) cannot signal.
			double prevVal = series.getDouble(i-1, Values.Z, calcz);
			// A crossing needs strict inequality on both sides. With top 10, prev 8 and Z 12 the
			// bar sells; prev 10 and Z 12 does not.
			boolean signalSell = (prevVal < topVal && calcz > topVal);
			boolean signalBuy = (prevVal > bottomVal && calcz < bottomVal);

			// Both flags are written for every computed bar, so false is stored explicitly.
			series.setBoolean(i, Signals.BUY, signalBuy);
			series.setBoolean(i, Signals.SELL, signalSell);

			// The marker sits at the Z value above the bar, while the signal carries the close.
			// The message shows the close to 2 decimals and Z to 3, and the signal fires even when
			// the marker is disabled.
			if (signalSell) {
				var coord = new Coordinate(series.getStartTime(i), calcz);
				var settings = getSettings();
				var marker = settings.getMarker(Inputs.DOWN_MARKER);
				String msg = get("SELL_CLOSE_Z", Util.round(close, 2), Util.round(calcz, 3));
				if (marker.isEnabled()) {
					Marker m = new Marker(coord, Enums.Position.TOP, marker, msg);
					addFigure(m);
				}
				ctx.signal(i, Signals.SELL, msg, close);
			}

			// Mirrors the sell branch, using the up marker placed below the bar.
			if (signalBuy) {
				var coord = new Coordinate(series.getStartTime(i), calcz);
				var settings = getSettings();
				var marker = settings.getMarker(Inputs.UP_MARKER);
				String msg = get("BUY_CLOSE_Z", Util.round(close, 2), Util.round(calcz, 3));
				if (marker.isEnabled()) {
					Marker m = new Marker(coord, Enums.Position.BOTTOM, marker, msg);
					addFigure(m);
				}
				ctx.signal(i, Signals.BUY, msg, close);
			}
      // Sealing the bar is what makes later calls skip it.
      series.setComplete(i);
    }
  }

	/**
	 * Setting keys shared by the descriptors in initialize and the getSettings lookups in
	 * calculateValues.
	 */
	static class Inputs
  {
		static final String INPUT = "input";
    static final String PERIOD = "period";
    static final String PATH = "line";
    static final String INDICATOR = "ind";
		static final String UP_MARKER = "upMarker";
		static final String DOWN_MARKER = "downMarker";
		static final String TOP_GUIDE = "topGuide";
		static final String BOTTOM_GUIDE = "bottomGuide";
		static final String MIDDLE_GUIDE = "middleGuide";
    static final String TOP_FILL = "topFill";
    static final String BOTTOM_FILL = "bottomFill";
  }
}
