/*
 * Computes two volatility-adaptive averages of one input that differ only in their alpha constant.
 * Each bar's standard deviation over the period is stored under STD_DEV. Once enough of those
 * deviations exist, the current one is divided by their moving average to form a factor that
 * scales each alpha into a smoothing weight. initialize declares the settings, exported values,
 * paths, indicators and signals. onLoad sets the minimum bars to twice the period, and calculate
 * runs per bar. It fills STD_DEV after period bars and the two averages after twice the period,
 * then checks the lines for crossings that raise marked signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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

@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_VIDYA2",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_VIDYA2_INDICATOR",
    label = "LBL_VIDYA2",
    desc = "DESC_VIDYA2",
    menu = "MENU_TUSHAR_CHANDE",
    helpLink = "http://www.help.example/studies/vidya2_indicator.htm",
    requiresVolume = false,
    signals = true,
    overlay = true,
    studyOverlay = true)
public class VIDYA2 extends Study
{
  /**
   * STD_DEV is stored per bar but neither exported nor drawn; it exists only as the series that
   * the moving average in calculate reads.
   */
  enum Values { VIDYA1, VIDYA2, STD_DEV }
  public enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Period defaults to 20 and is limited to 1..999 in steps of 1.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("Alpha1", get("ALPHA1"), 0.20, 0.01, 10.01, 0.01));
    inputs.addRow(new DoubleDescriptor("Alpha2", get("ALPHA2"), 0.04, 0.01, 10.01, 0.01));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup colors = new SettingGroup(get("PATHS"));
    colors.addRow(new PathDescriptor("line", get("LBL_VIDYA1"), defaults.getGreen(), 1.0f, null, true, true, true));
    colors.addRow(new PathDescriptor("line2", get("LBL_VIDYA2"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(colors);

    colors = new SettingGroup(get("INDICATORS"));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_VIDYA1"), defaults.getGreen(), null, false, true, true));
    colors.addRow(new IndicatorDescriptor("ind2", get("LBL_VIDYA2"), defaults.getRed(), null, false, true, true));
    tab.addGroup(colors);

    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);


    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period", "Alpha1", "Alpha2");

    // Each average depends on the input, method and period plus its own alpha, so only that alpha
    // is tied to its value.
    desc.exportValue(new ValueDescriptor(Values.VIDYA1, get("LBL_VIDYA1"), "input", "method", "period", "Alpha1"));
    desc.exportValue(new ValueDescriptor(Values.VIDYA2, get("LBL_VIDYA2"), "input", "method", "period", "Alpha2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.VIDYA1, "line");
    desc.declarePath(Values.VIDYA2, "line2");
    desc.declareIndicator(Values.VIDYA1, "ind");
    desc.declareIndicator(Values.VIDYA2, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.VIDYA1, Values.VIDYA2);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The shift doubles the period, e.g. 20 gives 40, the same threshold as the second wait in
    // calculate.
    setMinBars(getSettings().getInteger("period") << 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    if (index < period) return; // Wait until we have some historical data before we calculate our study values

    Object inputVal = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    double alpha1 = getSettings().getDouble("Alpha1");
    double alpha2 = getSettings().getDouble("Alpha2");

    DataSeries series = ctx.getDataSeries();
    // Standard deviation of the input over the last period bars; when it is null nothing is stored
    // and the bar stays incomplete.
    Double sd = series.std(index, period, inputVal);
    if (sd == null) return;
    // Stored before the second wait so that later bars find a full window of past deviations to
    // average.
    series.setDouble(index, Values.STD_DEV, sd);

    // With period 20, deviations exist from index 20, so from index 40 the 20-bar average window
    // of indices 21..40 is fully filled.
    if (index < period << 1) return; // Wait until we have some historical data before we calculate our study values

    double close = series.getDouble(index, inputVal, 0);
    Double ma = series.ma(method, index, period, Values.STD_DEV);
    if (ma == null) return;

    // A previous bar with no value falls back to close, so the first computed bar yields exactly
    // close, e.g. a*f*close + (1-a*f)*close = close.
    double lastVidya1 = series.getDouble(index-1, Values.VIDYA1, close);
    double lastVidya2 = series.getDouble(index-1, Values.VIDYA2, close);

    // Ratio of the current std dev to its moving average
    double factor = 0;
    // With a zero moving average the factor stays 0, giving a weight of 0, so each average just
    // repeats its previous value.
    if (ma > 0) {
      factor = sd / ma;
    }

    // Example: alpha1 0.20, sd 2, ma 1 gives factor 2 and weight 0.4; close 110 and last 100 give
    // 0.4*110 + 0.6*100 = 104.
    double vidya1 = alpha1*factor*close + (1-alpha1*factor)*lastVidya1;
    double vidya2 = alpha2*factor*close + (1-alpha2*factor)*lastVidya2;

    // Set values
    series.setDouble(index, Values.VIDYA1, vidya1);
    series.setDouble(index, Values.VIDYA2, vidya2);

    // The crossing checks read the values stored just above, so they must come after both
    // setDouble calls.
    boolean sell = crossedAbove(series, index, Values.VIDYA1, Values.VIDYA2);
    boolean buy = crossedBelow(series, index, Values.VIDYA1, Values.VIDYA2);

    // Draw markers
    if (buy && !series.getBoolean(index, Signals.SELL, false))
    {
      // The flag is stored before drawing, so a repeat run of calculate on this bar finds it set
      // and adds no second marker or signal.
      series.setBoolean(index, Signals.SELL, buy);
      // The marker is anchored at the bar's start time and at the VIDYA2 price.
      Coordinate c = new Coordinate(series.getStartTime(index), vidya2);
      MarkerInfo m = getSettings().getMarker("downMarker");
      // The text shows close rounded to 2 decimals and VIDYA1 rounded to 3.
      String value = get("SELL_PRICE_VIDYA", Util.round(close, 2), Util.round(vidya1, 3));
      if (m.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, m, value));
      ctx.signal(index, Signals.SELL, value, close);
    }
    if (sell && !series.getBoolean(index, Signals.BUY, false))
    {
      series.setBoolean(index, Signals.BUY, sell);
      Coordinate c = new Coordinate(series.getStartTime(index), vidya2);
      MarkerInfo m = getSettings().getMarker("upMarker");
      String value = get("BUY_PRICE_VIDYA", Util.round(close, 2), Util.round(vidya1, 3));
      if (m.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, m, value));
      ctx.signal(index, Signals.BUY, value, close);
    }
    // Only reached when every early return was passed, so bars inside the warm-up stay incomplete.
    series.setComplete(index);
  }
}
