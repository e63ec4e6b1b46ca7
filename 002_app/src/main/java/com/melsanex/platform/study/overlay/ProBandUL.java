/*
 * Projects upper and lower bands onto each bar and flags bars whose range breaks through them.
 * initialize builds the settings and runtime descriptors once, and shared keys link the period
 * input, each band's line and indicator, and the two boolean signal values. calculate then runs
 * for each bar. It shifts the highs and lows of the preceding period bars by multiples of element
 * 1 of a linear regression forecast. It keeps the largest shifted high and the smallest shifted
 * low as the bands, then tests the bar's own high and low against them to set signals and place
 * markers.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.MarkerInfo;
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_PBUL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PROJECTION_BAND_UL",
    label="LBL_PBUL",
    desc="DESC_PBUL",
    helpLink="http://www.charting.example/studies/projection_band_ul.htm",
    signals=true,overlay=true,studyOverlay=true)
public class ProBandUL extends Study
{
	/**
	 * Settings key for the bar count, read by onLoad and calculate and used as the label setting
	 * and band values' setting reference.
	 */
	final static String PERIOD = "period";

	/**
	 * PU holds the upper band built from shifted highs, PL the lower band built from shifted lows.
	 */
	enum Values { PU, PL }
	/**
	 * SELL is set when a bar's high exceeds the upper band, BUY when its low falls below the lower
	 * band.
	 */
	enum Signals { SELL, BUY }

	@Override
	public void initialize(Defaults defaults)
	{
		SettingsDescriptor sd = new SettingsDescriptor();
		SettingTab tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);
		SettingGroup inputs = new SettingGroup(get("INPUTS"));
		inputs.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 14, 1, 999, 1));
		tab.addGroup(inputs);

		SettingGroup path = new SettingGroup(get("PATHS"));
		// The keys "line" and "line2" here, and "ind" and "ind2" below, must match the strings
		// given to declarePath and declareIndicator so each band draws with its own settings.
		path.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
		path.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
		tab.addGroup(path);

		tab = new SettingTab(get("TAB_DISPLAY"));
		sd.addTab(tab);

		SettingGroup paths = new SettingGroup(get("INDICATORS"));
		paths.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
		paths.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
		tab.addGroup(paths);

		SettingGroup markers = new SettingGroup(get("MARKERS"));
		markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(markers);

		RuntimeDescriptor desc = new RuntimeDescriptor();
		desc.setLabelSettings(PERIOD);
		desc.exportValue(new ValueDescriptor(Values.PL, get("PL"), PERIOD));
		desc.exportValue(new ValueDescriptor(Values.PU, get("PU"), PERIOD));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
		desc.declareSignal(Signals.SELL, get("SELL"));
		desc.declareSignal(Signals.BUY, get("BUY"));

		desc.declarePath(Values.PU, "line");
		desc.declarePath(Values.PL, "line2");
		desc.declareIndicator(Values.PU, "ind");
		desc.declareIndicator(Values.PL, "ind2");
		desc.setRangeKeys(Values.PU, Values.PL);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// The minimum bar count equals the period, matching the early return in calculate.
		setMinBars(getSettings().getInteger(PERIOD));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
		int period = getSettings().getInteger(PERIOD);
		// Without a full window of earlier bars nothing is stored for this bar.
		if (index < period)
			return;

		DataSeries series = ctx.getDataSeries();

		// Calc the future high and low
		double maxH = 0, minL = Double.MAX_VALUE;
		// Only element 1 of each returned array is read below.
		double forecastHigh[] = IndicatorMath.linearRegressionForecast(series, index, period, BarInput.HIGH, 0);
		double forecastLow[] = IndicatorMath.linearRegressionForecast(series, index, period, BarInput.LOW, 0);
		// j counts 0 to period-1 as i walks the window, so with period 3 and index 10, i runs 8,
		// 9, 10 and the multipliers are 2, 1, 0.
		for (int i=index-period+1, j=0; i<=index; i++, j++)
		{
			// Reading bar i-1 makes the window bars index-period through index-1, so the current
			// bar only enters the signal test; a missing value reads as 0.0.
			double high = series.getDouble(i-1, BarInput.HIGH, 0.0);
			double low = series.getDouble(i-1, BarInput.LOW, 0.0);
			// Element 1 of the forecast is added (period-1-j) times, so the newest bar is not shifted and the
			// oldest is shifted by (period-1) times that value.
			double h2 = high+(forecastHigh[1] * (period-1-j));
			double l2 = low+(forecastLow[1] * (period-1-j));
			//Calculate UL
			if (h2 > maxH)
			{
				// With element 1 equal to 0.5 and highs of 100, 101 and 102 on bars 7, 8 and 9, h2
				// is 101, 101.5 and 102, so maxH ends at 102.
				maxH = h2;
			}			
			if (l2 <minL)
			{
				minL = l2;
			}			
		}
		// Bands are stored before the signal test so they exist whether or not a signal fires.
		series.setDouble(index, Values.PL, minL);
		series.setDouble(index, Values.PU, maxH);

		// Check for signals
		double high = series.getHigh(index), low = series.getLow(index);
		// Both tests use the bands just stored and can be true on the same bar.
		boolean postBelow = high > maxH;
		boolean postAbove = low < minL;
		series.setBoolean(index, Signals.SELL, postBelow);
		series.setBoolean(index, Signals.BUY, postAbove);
		// The marker is drawn only when the downMarker setting is enabled, but the signal is
		// raised either way with the bar's high as its value.
		if (postBelow)
		{
				Coordinate c = new Coordinate(series.getStartTime(index), high);
				MarkerInfo m = getSettings().getMarker("downMarker");
				String sig = get("SELL_PBUB_HIGH", high);
				if (m.isEnabled())
					addFigure(new Marker(c, Enums.Position.TOP, m, sig));
				ctx.signal(index, Signals.SELL, sig, high);
		}
		// Mirrors the SELL case, placing upMarker below the bar and using the bar's low.
		if (postAbove)
		{
				Coordinate c = new Coordinate(series.getStartTime(index), low);
				MarkerInfo m = getSettings().getMarker("upMarker");
				String sig = get("BUY_PBLB_LOW", low);
				if (m.isEnabled())
					addFigure(new Marker(c, Enums.Position.BOTTOM, m, sig));
				ctx.signal(index, Signals.BUY, sig, low);
		}
		// The bar is marked complete only after values, signals and markers are written; bars
		// skipped by the early return are left unmarked.
		series.setComplete(index);
	}
}
