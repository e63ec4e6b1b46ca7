/*
 * Computes, for each bar, a linear regression value of the chosen bar input over a set period and
 * stores it next to the raw input value, so both can be drawn as paths and indicators. initialize
 * builds the settings and the runtime descriptor, and the nested Inputs constants are the keys
 * that calculate and onLoad later read back. onLoad ties the minimum bar count to the period, and
 * calculate skips any bar whose index is below it. A price above the regression by more than the
 * upper percent sets the sell flag and raises a sell signal with an optional marker. A price below
 * it by more than the lower percent does the same for buy.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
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

/**
 * Calculates a Linear Regression indicator and plots the price alongside it.
 * Buy & Sell Signals are generated when the price moves outside the given percentage band around it.
 */
@StudyHeader(
		namespace="com.melsanex", 
		id="ID_LINEAR_REG_CURVE", 
		rb="com.melsanex.platform.study.nls.strings2", 
		name="NAME_LINEAR_REGRESSION_CURVE", 
		label="LBL_LREGCRV", 
		desc="DESC_LIN_REG_CURVE", 
	  helpLink="http://docs.example/studies/linear_regression_curve.htm",
		overlay=true, 
		signals=true,
		studyOverlay=true)
public class LinearRegCurve extends Study
{
  /**
   * Values name the two stored series, which are plotted and range-keyed; Signals name the two
   * boolean values that are also declared as signals.
   */
  enum Values { LINREG, PRICE }
	enum Signals { SELL, BUY }

	@Override
	public void initialize(Defaults defaults) 
	{
		var sd = new SettingsDescriptor();
		var tab = new SettingTab(get("TAB_GENERAL"));
		sd.addTab(tab);
		setSettingsDescriptor(sd);

		var grp = new SettingGroup(get("INPUTS"));
		grp.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
		grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD"), 9, 1, 999, 1));
		// Both percents are stored as typed and divided by 100 in calculate, so the default 0.009
		// means 0.009 percent, not 0.9 percent.
		grp.addRow(new DoubleDescriptor(Inputs.NBDEVSUP, get("PERCENT_ABOVE"), 0.009, 0.000, 9.001, 0.001));
		grp.addRow(new DoubleDescriptor(Inputs.NBDEVSDN, get("PERCENT_BELOW"), 0.009, 0.000, 9.001, 0.001));
		tab.addGroup(grp);

		grp = new SettingGroup(get("PATHS"));
		grp.addRow(new PathDescriptor(Inputs.PATH, get("LINEAR_REGRESSION"), defaults.getBlue(), 1.0f, null, true, false, true));
		grp.addRow(new PathDescriptor(Inputs.PRICEPATH, get("PRICE"), defaults.getLineColor(), 1.0f, null, true, false, true));
		tab.addGroup(grp);

		grp = new SettingGroup(get("INDICATORS"));
		grp.addRow(new IndicatorDescriptor(Inputs.INDICATOR, get("LINEAR_REGRESSION"), defaults.getBlue(), null, false, true, true));
		grp.addRow(new IndicatorDescriptor(Inputs.PRICEINDICATOR, get("PRICE"), defaults.getLineColor(), null, false, true, true));
		tab.addGroup(grp);

		grp = new SettingGroup(get("MARKERS"));
		grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
		grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
		tab.addGroup(grp);
		
		var desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD,Inputs.NBDEVSUP,Inputs.NBDEVSDN);
		desc.exportValue(new ValueDescriptor(Values.LINREG, get("LBL_LINREGCUR"), Inputs.INPUT, Inputs.PERIOD,Inputs.NBDEVSUP,Inputs.NBDEVSDN));
		desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
		desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
		desc.declarePath(Values.LINREG, Inputs.PATH);
		desc.declarePath(Values.PRICE, Inputs.PRICEPATH);
		desc.declareIndicator(Values.LINREG, Inputs.INDICATOR);
		desc.declareIndicator(Values.PRICE, Inputs.PRICEINDICATOR);
		desc.setRangeKeys(Values.LINREG, Values.PRICE);
		setRuntimeDescriptor(desc);
	}

	@Override
	public void onLoad(Defaults defaults)
	{
		// This matches the early return in calculate, which needs index >= period before it
		// computes a bar.
		setMinBars(getSettings().getInteger(Inputs.PERIOD));
	}

	@Override
	protected void calculate(int index, DataContext ctx)
	{
    var period=getSettings().getInteger(Inputs.PERIOD);
		// Early bars get no values and are never marked complete.
		if (index < period) return;
		var series = ctx.getDataSeries();
		var input = getSettings().getInput(Inputs.INPUT);
		var percentA = getSettings().getDouble(Inputs.NBDEVSUP);
		var percentB = getSettings().getDouble(Inputs.NBDEVSDN);

		double price = series.getDouble(index, input, 0.0);
		// The period is passed both as the window and as the last argument, and only element 0 of
		// the result is used as the regression value.
		double[] forecast = IndicatorMath.linearRegressionForecast(series, index, period, input, period);
		double linearRegVal = forecast[0];

		series.setDouble(index, Values.LINREG, linearRegVal);
		series.setDouble(index, Values.PRICE, price);

		// Worked example: percentA 0.009 gives upFactor 1.00009, so with a regression of 100 a
		// sell needs a price above 100.009. percentB 0.009 gives downFactor 0.99991, so a buy
		// needs a price below 99.991.
		double upFactor = 1 + (percentA / 100);
		double downFactor = 1 - (percentB / 100);
		// The comparisons are strict, so a price exactly on a band edge sets neither flag. With
		// both percents at 0, a price equal to the regression is not a signal.
		boolean signalSell = (price > linearRegVal*upFactor);
		boolean signalBuy = (price < linearRegVal*downFactor);
		// Both flags are written on every computed bar, so false is stored explicitly rather than
		// left unset.
		series.setBoolean(index, Signals.BUY, signalBuy);
		series.setBoolean(index, Signals.SELL, signalSell);

		// The signal fires even when the marker is disabled. The message shows the price rounded
		// to 2 decimals and the regression to 3.
		if (signalSell) {
			var coord = new Coordinate(series.getStartTime(index), price);
			var settings = getSettings();
			var marker = settings.getMarker(Inputs.DOWN_MARKER);
			String msg = get("SELL_PRICE_LINREG", Util.round(price, 2), Util.round(linearRegVal, 3));
			if (marker.isEnabled()) {
				Marker m = new Marker(coord, Enums.Position.TOP, marker, msg);
				addFigure(m);
			}
			ctx.signal(index, Signals.SELL, msg, price);
		}

		// Mirrors the sell branch, using the up marker placed below the bar at the price.
		if (signalBuy) {
			var coord = new Coordinate(series.getStartTime(index), price);
			var settings = getSettings();
			var marker = settings.getMarker(Inputs.UP_MARKER);
			String msg = get("BUY_PRICE_LINREG", Util.round(price, 2), Util.round(linearRegVal, 3));
			if (marker.isEnabled()) {
				Marker m = new Marker(coord, Enums.Position.BOTTOM, marker, msg);
				addFigure(m);
			}
			ctx.signal(index, Signals.BUY, msg, price);
		}
    // The bar is marked complete only after its values and signals are stored.
    series.setComplete(index);
	}

	/**
	 * Setting keys shared by the descriptors built in initialize and the getSettings lookups in
	 * onLoad and calculate.
	 */
	static class Inputs
	{
		static final String INPUT = "input";
		static final String PERIOD = "period";
    /**
     * NBDEVSUP holds the percent-above setting and NBDEVSDN the percent-below one. calculate reads
     * them as percentA and percentB.
     */
    static final String NBDEVSUP = "PercentA";
    static final String NBDEVSDN = "PercentB";
		static final String PATH = "line";
		static final String PRICEPATH = "line2";
		static final String INDICATOR = "ind";
		static final String PRICEINDICATOR = "ind2";
		static final String UP_MARKER = "upMarker";
		static final String DOWN_MARKER = "downMarker";
	}
}
