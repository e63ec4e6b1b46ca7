/*
 * Computes a two-line oscillator in stages for each bar. The first stage is a moving average of
 * the chosen bar input, the second an average of that average, then their difference as V1, then
 * an average of V1 as V2. Each stage needs maxPeriod more bars than the one before, so onLoad asks
 * for four times the longest period. When V1 crosses V2 beyond a guide level, calculate sets the
 * BUY or SELL flag, draws an optional marker and raises a signal. The two level fields carry state
 * from bar to bar, so a repeated signal of the same kind must reach a more extreme V1, and
 * precalculate clears them.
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
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(namespace="com.melsanex", id="ID_D3TO", rb="com.melsanex.platform.study.nls.strings2", name="NAME_D_THREE_TEN_OSC", label="LBL_D3TO", desc="DESC_D3TO", menu="MENU_BILL_MARS", helpLink="http://www.help.example/studies/d_three_ten_oscillator.htm",
    overlay = false, studyOverlay = true, signals = true)
public class DThreeTenOsc extends com.melsanex.platform.sdk.study.Study
{
  /**
   * MA3DAY and MA10DAY hold intermediate averages only; the runtime descriptor exports, plots and
   * ranges just V1 and V2.
   */
  enum Values { V1, V2, MA3DAY, MA10DAY };
  public enum Signals { SELL, BUY };
  // Oscillator levels of the last signals; a repeated signal must go beyond them
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Starts at the largest double, so any V1 that crosses under V2 below the bottom guide can
   * qualify as the first buy.
   */
  private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // Periods default to 3, 10 and 16 and accept 1 to 999; all three feed maxPeriod in onLoad and
    // calculate.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 3, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 16, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("FAST"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("SLOW"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(paths);

    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("FAST"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("SLOW"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // The top guide defaults to 0.005 and the bottom one to -0.005; calculate reads their current
    // values as the thresholds V1 must exceed for a sell or fall under for a buy.
    GuideDescriptor top = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.005, 0, 999.001, 0.001, true);
    top.setLineColor(defaults.getRed());
    guides.addRow(top);
    GuideDescriptor mid = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -99.001, 99.001, 0.001, true);
    mid.setDash(new float[] { 3, 3 });
    guides.addRow(mid);
    GuideDescriptor bot = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.005, -999.001, 0, 0.001, true);
    bot.setLineColor(defaults.getGreen());
    guides.addRow(bot);
    tab.addGroup(guides);

    SettingGroup fills = new SettingGroup(get("SHADING"));
    // Both shades fill between the middle guide and the fast line, one above it and one below it.
    fills.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fills.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(fills);

    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("method", "period", "period2", "period3");    
    desc.exportValue(new ValueDescriptor(Values.V1, get("V1"), "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.V2, get("V2"), "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.V1, "line");
    desc.declarePath(Values.V2, "line2");
    desc.declareIndicator(Values.V1, "ind");
    desc.declareIndicator(Values.V2, "ind2");
    // Range keys name only V1 and V2, not the intermediate averages.
    desc.setRangeKeys(Values.V1, Values.V2);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int maxPeriod = Math.max(Math.max(period, period2), period3);
    // Four times the longest period matches the four staged start indexes in calculate; with
    // periods 3, 10 and 16 that is 64 bars.
    setMinBars(4*maxPeriod);
  }
  
  @Override
  protected void precalculate(DataContext ctx)
  {
    // Clears both limits so the next pass over the bars does not inherit levels from signals of an
    // earlier pass.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int maxPeriod = Math.max(Math.max(period, period2), period3);

    // Staged starts with maxPeriod 16: the first average is stored from index 16, the second from
    // 32, V1 from 48, and V2 with signals from 64.
    if (index < maxPeriod) return;
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    DataSeries series = ctx.getDataSeries();
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    Double ma3day = series.ma(method, index, period, input);
    series.setDouble(index, Values.MA3DAY, ma3day);

    if (index < maxPeriod*2) return;
    // The second average runs over the stored MA3DAY values, so it smooths the first average
    // rather than the raw input.
    Double ma10day = series.ma(method, index, period2, Values.MA3DAY);
    series.setDouble(index, Values.MA10DAY, ma10day);

    if (index < maxPeriod*3) return;
    // A null from either average stops the bar here, leaving V1, V2 and the signal flags unset for
    // it.
    if (ma3day == null || ma10day == null) return;
    double v1 = ma3day-ma10day;
    series.setDouble(index, Values.V1, v1);

    if (index < maxPeriod*4) return;
    
    // V2 is an average of V1 over period3, making it the slow line that V1 is compared with.
    Double v2 = series.ma(method, index, period3, Values.V1);

    series.setDouble(index, Values.V2, v2);
    GuideInfo topGuide = getSettings().getGuide("topGuide");
    double topGuideVal = topGuide.getValue();
    GuideInfo botGuide = getSettings().getGuide("bottomGuide");
    double botGuideVal = botGuide.getValue();

    // A sell needs V1 to cross below V2 while V1 is above the top guide and above the last sell
    // level. For example, after a sell at V1 0.02, the next sell needs V1 over 0.02 unless a buy
    // in between has reset that level.
    boolean sell = crossedBelow(series, index, Values.V1, Values.V2) && v1 > topGuideVal && v1 > lastSellLevel;
    boolean buy = crossedAbove(series, index, Values.V1, Values.V2) && v1 < botGuideVal && v1 < lastBuyLevel;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Recording the sell level and resetting the buy limit means a buy after a sell is unlimited,
    // while a repeated sell must come from a higher V1.
    if (sell)
    {
      lastSellLevel = v1;
      lastBuyLevel = Double.MAX_VALUE;
      // The marker sits at the bar's start time on the V1 value, while the signal is reported at
      // the bar high; the signal fires even when the marker is disabled.
      Coordinate c = new Coordinate(series.getStartTime(index), v1);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_HIGH_D3TO", Util.round(high, 2), Util.round(v1, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }
    if (buy)
    {
      // Mirrors the sell branch: the sell limit is cleared and a repeated buy must now come from a
      // lower V1.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = v1;
      Coordinate c = new Coordinate(series.getStartTime(index), v1);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_D3TO", Util.round(low, 2), Util.round(v1, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }
    // Only bars that reach this line are marked complete; bars that returned early above are not.
    series.setComplete(index);
  }
}
