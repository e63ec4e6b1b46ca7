package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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

/**
 * Study that calculates Elder's Thermometer and an associated moving average of the thermometer.
 * This includes buy/sell signals.
 */
@StudyHeader(
		namespace="com.melsanex",
		id="ID_ERTHER",
		rb="com.melsanex.platform.study.nls.strings2",
		name="NAME_ELDERS_THERMOMETER",
		label="LBL_ETHER",
		desc="DESC_ERTHER",
		menu="MENU_ALEXANDER_ELDER",
		helpLink="http://help.example/studies/elders_thermometer.htm",
		signals=true,
		overlay=false,
		studyOverlay=true)
public class EldersThermometer extends Study
{
  enum Values { THER, MA } // the Values enum is used to identify the value series that will be used
  enum Signals { BUY, SELL }

  private static String buyFactorKey = "BuyFac";
  private static String sellFactorKey = "SellFac";
  private static String buyMarkerKey = "BuyMarker";
  private static String sellMarkerKey = "SellMarker";

	@Override
	public void initialize(Defaults defaults)
	{
    // Create the settings descriptor
    var sd = new SettingsDescriptor();
    // The setting tabs allow the settings to be grouped on separate tabs in the study dialog.
	  var tab = new SettingTab(get("TAB_GENERAL"));
	  sd.addTab(tab);
	  setSettingsDescriptor(sd);

	  // The setting groups provide another level in the grouping of settings.
	  var grp = new SettingGroup(get("INPUTS"));
	  // Descriptors can be thought of as widgets that define a setting that can be set in the study dialog.
	  // In this case, an MAMethodDescriptor for the MA Method, an Integer descriptor for the period, and a DoubleDescriptor to hold the factors.
	  grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
	  grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 22, 1, 9999, 1));
	  grp.addRow(new DoubleDescriptor(sellFactorKey, get("SELL_FACTOR"), 2.0, 1.0, 9.01, 0.01));
	  grp.addRow(new DoubleDescriptor(buyFactorKey, get("BUY_FACTOR"), 0.5, 0.01, 1.0, 0.01));
	  tab.addGroup(grp);

    // This sets up a group of settings for the colors used by the study, on the general tab.
    grp = new SettingGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor("upColor", get("BUY_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getBarColor()));
    grp.addRow(new ColorDescriptor("downColor", get("SELL_COLOR"), defaults.getRed()));
    grp.addRow(new PathDescriptor("line2", get("MA_PATH"), defaults.getRed(), 1.0f, null, true,false, true));
    tab.addGroup(grp);

    //
    // This tab defines the settings that control the display of the study.
    // In this case, you choose whether to draw the indicators.
    //
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_ETHER"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The guide defaults to 0 and can be moved between -9.1 and 9.1 in steps of 0.01.
    var guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -9.1, 9.1, 0.01, true);
    guide.setDash(new float[]{3f,3f});
    grp.addRow(guide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor(buyMarkerKey, get("BUY_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(sellMarkerKey, get("SELL_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    // The runtime descriptor is used to identify outputs from the study.
	  var desc = new RuntimeDescriptor();
    desc.setLabelSettings("method", "period", sellFactorKey, buyFactorKey);
    desc.exportValue(new ValueDescriptor(Values.MA, get("LBL_ETHER"), "method", "period", sellFactorKey, buyFactorKey));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declareBars(Values.THER);
    desc.declarePath(Values.MA, "line2");

    desc.declareIndicator(Values.THER, "ind");
    desc.declareIndicator(Values.MA, "ind2");

    // Both series set the vertical range so the MA line stays in view alongside the thermometer
    // bars.
    desc.setRangeKeys(Values.THER, Values.MA);
    setRuntimeDescriptor(desc);
  }

	/**
   * Sets the minimum number of bars required for the calculation.
	 */
	@Override
	public void onLoad(Defaults defaults)
	{
    int period = getSettings().getInteger("period");
	  // This matches the thresholds in calculate: the thermometer starts at index 1, the MA at
	  // index period+1 and signals at index period+2. With period 22, the MA first appears at
	  // index 23 and signals at index 24.
	  setMinBars(period + 2);
	}

	protected void calculate(int index, DataContext ctx)
  {
    // The thermometer compares each bar with the previous one, so there is nothing to do for index <= 0.
	  if (index <= 0) return;

	  // Load the settings we need such as the method + period and factors define the signals to use.
	  var method = getSettings().getMAMethod("method");
	  var period = getSettings().getInteger("period"); // get the period setting
    var sellFactor = getSettings().getDouble(sellFactorKey);
    var buyFactor = getSettings().getDouble(buyFactorKey);

    // The thermometer value is the larger of the moves of the low and the high from the previous bar.
    var series = ctx.getDataSeries();
    var lastLow = series.getDouble(index, Enums.BarInput.LOW, 0);
    var lastHigh = series.getDouble(index, Enums.BarInput.HIGH, 0);
    var prevLow = series.getDouble(index-1, Enums.BarInput.LOW, 0);
    var prevHigh = series.getDouble(index-1, Enums.BarInput.HIGH, 0);
    // With a previous low of 10 and high of 12, and a current low of 9.5 and high of 12.3, the
    // moves are 0.5 and 0.3, so the thermometer is 0.5.
    var val = Math.abs(prevLow-lastLow);
    var val2 = Math.abs(lastHigh-prevHigh);
    if (val2>val) val = val2;
    series.setDouble(index, Values.THER, val);

    if (index < period + 1) return; // return if we don't have enough data to compute
    var ma = series.ma(method, index, period, Values.THER); // compute the MA of the thermometer
    // If the MA can't be computed, the bar gets no MA, is not marked complete and gets no signals.
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    // The bar is marked complete once the MA is set, so the bar at index period+1 completes
    // without any signal values.
    series.setComplete(index);

    if (index < period + 2) return; // return if we don't have enough data to compute

    // Check the criteria used to create the trading signals
    var sell = val > ma * sellFactor;
    var buy = val < ma * buyFactor;

    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);

    // load the bar colors (which also defines the color of the indicator)
    var upColor = getSettings().getColor("upColor");
    var neutralColor = getSettings().getColor("neutralColor");
    var downColor = getSettings().getColor("downColor");

    // Color the bars and indicator based on the buy/sell signals
    series.setBarColor(index, Values.THER, neutralColor);
    if (buy) series.setBarColor(index, Values.THER, upColor);
    if (sell) series.setBarColor(index, Values.THER, downColor);

    if (sell)
    {
      // Create a signal sell marker
      var c = new Coordinate(series.getStartTime(index), val);
      var mi = getSettings().getMarker(sellMarkerKey);
      var msg = get("SELL_HIGH_THER", Util.round(lastHigh, 2), Util.round(val, 3));
      // The marker is optional, but the signal below fires whether or not the marker is enabled.
      // The marker sits at the thermometer value, while the signal carries the bar high as its
      // price.
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, msg));
      // Trigger an alert based on the Signal output variable.
      ctx.signal(index, Signals.SELL, msg, lastHigh);

    }
    if (buy)
    {
      // Create a buy signal marker
      var c = new Coordinate(series.getStartTime(index), val);
      var mi = getSettings().getMarker(buyMarkerKey);
      var msg = get("BUY_LOW_THER", Util.round(lastLow, 2), Util.round(val, 3));
      // The marker sits at the thermometer value, while the buy signal carries the bar low as its
      // price.
      if (mi.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.BUY, msg, lastLow);
    }
	}
}
