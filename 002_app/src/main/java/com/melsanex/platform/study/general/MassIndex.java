/*
 * Computes a mass index from bar ranges and raises buy and sell signals from it. Each bar's
 * high-low range is smoothed by one moving average and then again by a second, the ratio of the
 * second to the first is taken, and that ratio is summed over period3 bars. A separate trend
 * moving average of the trend input is drawn on the price plot. initialize declares the settings,
 * paths and exported values keyed by Values and Signals, and onLoad sets the minimum bar count.
 * calculate runs per bar and stores each step in the data series, so later bars' ma and sum calls
 * read earlier bars' stored results.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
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
 * The Mass Index looks for trend reversals by following the expansions and
 * contractions of the range between high and low prices.
 * <p>
 * A sell signal is given when the mass index rises above the top guide and
 * then drops to or below the bottom guide while the trend moving average is
 * higher than on the previous bar.
 * <p>
 * A buy signal is given when the mass index rises above the top guide and then
 * drops to or below the bottom guide while the trend moving average is lower
 * than on the previous bar.
 */

@StudyHeader(
		namespace = "com.melsanex",
		id = "ID_MSSI",
		rb = "com.melsanex.platform.study.nls.strings2",
		label = "LBL_MSSI",
		name = "NAME_MASS_INDEX",
		desc = "DESC_MSSI",
		menu = "MENU_OSCILLATORS",
		helpLink = "http://docs.example/studies/mass_index.htm",
		signals = true,
		overlay = false,
		studyOverlay = true
)
public class MassIndex extends Study
{
  /**
   * Each key names a per-bar column in the data series; HIGH_LOW, FIRST_EMA, SECOND_EMA and RATIO
   * are stored only so that later bars can average or sum them.
   */
  public enum Values { TREND, HIGH_LOW, FIRST_EMA, SECOND_EMA, RATIO, MASS_INDEX }
  /**
   * ALERT is a latch carried from bar to bar; only SELL and BUY are exported below.
   */
  public enum Signals { ALERT, SELL, BUY }

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // The three periods accept 1 to 999 and default to 21, 21 and 25.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 21, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 25, 1, 999, 1));
    inputs.addRow(new InputDescriptor("trendInput", get("TREND_INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("trendMethod", get("TREND_METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("trendPeriod", get("TREND_PERIOD"), 9, 1, 999, 1));
    tab.addGroup(inputs);
    
    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("MASS_INDEX"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MASS_INDEX_TREND"), defaults.getLineColor(), 1.0f, null, true, false, true));
    tab.addGroup(paths);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup groups = new SettingGroup(get("INDICATORS"));
	groups.addRow(new IndicatorDescriptor("ind", get("MASS_INDEX"), defaults.getLineColor(), null, false, true, true));
	groups.addRow(new IndicatorDescriptor("ind2", get("MASS_INDEX_TREND"), defaults.getLineColor(), null, false, true, true));
	tab.addGroup(groups);
    
    // Guides
    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // Top guide defaults to 27 and bottom guide to 26.5, each adjustable from 1.0 to 100.01 in
    // steps of 0.01.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 27, 1.0, 100.01, 0.01, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 26.5, 1.0, 100.01, 0.01, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);
    tab.addGroup(guides);
    
    // Markers
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    // Shading
    SettingGroup shading = new SettingGroup(get("SHADING"));
    // Each fill shades the region between a guide and the "line" path, above the top guide and
    // below the bottom guide.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "topGuide", "line",
			    Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "bottomGuide", "line",
			    Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.MASS_INDEX, get("LBL_MASSI"), "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.getPricePlot().setLabelPrefix("MIT");
    // TREND is drawn on the price plot through "line2", while MASS_INDEX uses the study's own plot
    // through "line".
    desc.getPricePlot().declarePath(Values.TREND, "line2");
	desc.declarePath(Values.MASS_INDEX, "line");
	desc.declareIndicator(Values.MASS_INDEX, "ind");
	// Only MASS_INDEX sets the vertical range of the study plot.
	desc.setRangeKeys(Values.MASS_INDEX);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults, 21+21+25 = 67, which is the first index at which calculate reaches the
    // mass index step.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2")+getSettings().getInteger("period3"));
  }
  
  @Override
  public void calculate(int index, DataContext ctx) 
  {
    int trendPeriod = getSettings().getInteger("trendPeriod");
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    Object input = getSettings().getInput("trendInput", Enums.BarInput.CLOSE);
    Enums.MAMethod trendMethod = getSettings().getMAMethod("trendMethod", Enums.MAMethod.EMA);
    DataSeries series = ctx.getDataSeries();

    // For bars at or before trendPeriod, trend stays 0.0 and TREND is not stored, so the later
    // read of the previous bar falls back to its 0.0 default.
    Double trend = 0.0;
    // The test is strict, so with trendPeriod 9 the first trend value is at index 10.
    if(index > trendPeriod)
    {
      trend = series.ma(trendMethod, index, trendPeriod, input);
      series.setDouble(index, Values.TREND, trend);
    }
  
    double high = series.getHigh(index);
    double low = series.getLow(index);
    
    // The range is stored before the early returns, so every bar supplies input to the first
    // moving average.
    series.setDouble(index, Values.HIGH_LOW, high-low);
    // With period 21, the first FIRST_EMA is written at index 21.
    if(index < period) return;
    
    Double ema = series.ma(method, index, period, Values.HIGH_LOW);
    series.setDouble(index, Values.FIRST_EMA, ema);

    // The second average reads FIRST_EMA, so it waits period2 more bars; with the defaults it
    // starts at index 42.
    if(index < period+period2) return;

    Double ema2 = series.ma(method, index, period2, Values.FIRST_EMA);
    series.setDouble(index, Values.SECOND_EMA, ema2);
    // With Java double division, a zero first average gives NaN or infinity rather than an
    // exception.
    series.setDouble(index, Values.RATIO, ema2/ema);
    // ALERT is reset to false on every bar from here on, so the previous-bar reads below see false
    // instead of an unset value.
    series.setBoolean(index, Signals.ALERT, false);

    if(index < period+period2+period3) return;

    // Steady ranges make each ratio near 1, so the sum sits near period3. For example, 25 ratios
    // of 1.08 sum to 27.0, which is not above the default top guide of 27.
    Double massi = series.sum(index, period3, Values.RATIO);
    series.setDouble(index, Values.MASS_INDEX, massi);

    GuideInfo gi1 = getSettings().getGuide("topGuide");
    double top = gi1.getValue();
    GuideInfo gi2 = getSettings().getGuide("bottomGuide");
    double bottom = gi2.getValue();
    // The previous bar's trend defaults to 0.0 when it was never stored.
    double prev = series.getDouble(index-1, Values.TREND, 0.0);
    // downTrend is true when the current trend value is higher than the previous bar's, and
    // upTrend when it is lower; when the two are equal, neither signal fires.
    boolean downTrend = prev < trend; 
    boolean upTrend = prev > trend; 
    
    // The alert is raised above the top guide and held while the index stays above the bottom guide
    if(massi > top)
      series.setBoolean(index, Signals.ALERT, true);
    // The latch in use: the values 27.3, 26.8 and 26.4 set the alert, keep it, and then reach the
    // bottom guide with the previous bar's alert still true.
    if(massi > bottom && series.getBoolean(index-1, Signals.ALERT))
      series.setBoolean(index, Signals.ALERT, true);
    
    // Both signals rely on the previous bar's alert, because the current bar's alert stays false
    // once massi is at or below the bottom guide.
    boolean sell = massi <= bottom && series.getBoolean(index-1, Signals.ALERT) && downTrend;
    boolean buy = massi <= bottom && series.getBoolean(index-1, Signals.ALERT) && upTrend;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    String msg;
    if(sell)
    {
      // The marker is placed at the bar's start time and at the mass index value on the study
      // plot.
      Coordinate c = new Coordinate(series.getStartTime(index), massi);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message rounds the bar high to 2 decimals and the mass index to 3.
      msg = get("SELL_HIGH_MASS_INDEX", Util.round(high, 2), Util.round(massi, 3));
      if(marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The sell signal is reported at the bar high and the buy signal at the bar low.
      ctx.signal(index, Signals.SELL, msg, high);
    }
    
    if(buy)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), massi);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      msg = get("BUY_LOW_MASS_INDEX", Util.round(low, 2), Util.round(massi, 3));
      if(marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }
    // Bars that leave through an early return are never marked complete here.
    series.setComplete(index);
  }
}
