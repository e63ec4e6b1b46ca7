/*
 * Computes a fast/slow RSI line for each bar by adding a heavily scaled, smoothed momentum term to
 * a moving-average RSI of the chosen input, then derives a signal line and buy/sell crossover
 * signals. initialize builds the settings tabs and runtime descriptor, and onLoad sets the warm-up
 * bar count from the four periods. calculate runs once per bar index and reads earlier bars'
 * intermediate values (MOM, FSK, UP, DOWN, FSRSI) back from the shared data series. Each stage
 * returns early until enough bars exist, so a bar is marked complete only after every stage,
 * including the signal line, has run.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_FSRSI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FAST_SLOW_RSI",
    desc="DESC_FSRSI",
    label="LBL_FSRSI",
    helpLink="http://www.tradingstudies.example/studies/fast_and_slow_rsi.htm",
    signals=true, overlay=false, studyOverlay=true)
public class FastSlowRelativeStrengthIndex extends Study
{
  /**
   * Series keys: MOM, FSK, UP and DOWN are intermediates read back by later bars or by moving
   * averages, V4 stores the smoothed momentum term, and FSRSI and SIG are the plotted lines.
   */
  enum Values { FSRSI, MOM, FSK, UP, DOWN, V4, SIG }
  /**
   * Boolean series keys and signal ids; SELL is set when FSRSI crosses below SIG, and BUY when it
   * crosses above.
   */
  enum Signals { SELL, BUY }
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("MOMENTUM_PERIOD"), 3, 1, 500, 1));
    grp.addRow(new IntegerDescriptor("period2", get("FSK_PERIOD"), 6, 1, 500, 1));
    grp.addRow(new IntegerDescriptor("period3", get("RSI_PERIOD"), 9, 1, 500, 1));
    grp.addRow(new MAMethodDescriptor("method", get("RSI_METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period4", get("SIGNAL_PERIOD"), 6, 1, 500, 1));
    grp.addRow(new MAMethodDescriptor("method2", get("SIGNAL_METHOD"), Enums.MAMethod.WMA));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_FSRSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_FSRSI"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("GUIDES"));
    // The guide defaults to 50, the RSI midpoint, and ranges from 0 to 999.1 in steps of 0.1,
    // since the added momentum term can move the line outside 0 to 100.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Fills between the middle guide and the FSRSI path, using the top colour above the guide and
    // the bottom colour below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "method", "method2");
    // Only FSRSI and the two boolean signals are exported; SIG is plotted and shown as an
    // indicator but is not exported.
    desc.exportValue(new ValueDescriptor(Values.FSRSI, get("LBL_FSRSI"), "input", "period", "period2", "period3", "period4", "method"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.FSRSI, "line");
    desc.declarePath(Values.SIG, "line2");
    desc.declareIndicator(Values.FSRSI, "ind");
    desc.declareIndicator(Values.SIG, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    // The plot range is taken from both FSRSI and SIG, so the signal line stays in view.
    desc.setRangeKeys(Values.FSRSI, Values.SIG);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var p = getSettings().getInteger("period");
    var p2 = getSettings().getInteger("period2");
    var p3 = getSettings().getInteger("period3");
    var p4 = getSettings().getInteger("period4");
    // The warm-up equals the first index at which calculate reaches the signal and crossover step;
    // the defaults give 3 + 6 + 9 + 6 + 1 = 25 bars.
    setMinBars(p + p2 + p3 + p4 + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Momentum looks back period bars, so earlier indexes get no value.
    if (index < period) return;
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    int period4 = getSettings().getInteger("period4");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Enums.MAMethod method2 = getSettings().getMAMethod("method2",  Enums.MAMethod.WMA);
    
    DataSeries series = ctx.getDataSeries();
    // The raw input at this bar defaults to 0 when absent and is used only for the signal price
    // and its message.
    double val = series.getDouble(index, input, 0);
    double mom = IndicatorMath.momentum(ctx, index, period, input);
    series.setDouble(index, Values.MOM, mom);
    // FSK needs the previous bar's MOM, which exists only from index period onward.
    if (index < period + 1) return;
    
    // Exponential smoothing with weight 0.03 on the one-bar change in momentum; the first FSK bar
    // has no stored predecessor and starts from 0. Example: mom 1.5, previous mom 1.0 and previous
    // FSK 0.2 give 0.015 + 0.194 = 0.209.
    double fsk = 0.03 * (mom - series.getDouble(index - 1, Values.MOM)) + series.getDouble(index - 1, Values.FSK, 0) * 0.97;
    series.setDouble(index, Values.FSK, fsk);
    // The moving average of FSK needs period2 smoothed values before it can run.
    if (index < period + period2 + 1) return;
    
    // This slow momentum term uses the signal method setting (method2) over period2, not the RSI
    // method.
    Double r4 = series.ma(method2, index, period2, Values.FSK);
    if (r4 == null) return;
    series.setDouble(index, Values.V4, r4);

    double up = 0, down = 0;
    // The one-bar change of the input is split into a gain or a loss; a zero change leaves both UP
    // and DOWN at 0.
    double diff = series.getDouble(index, input) - series.getDouble(index - 1, input);
    if (diff > 0) up = diff;
    else down = diff;
    series.setDouble(index, Values.UP, up);
    // DOWN is stored as a magnitude, so both averages are non-negative.
    series.setDouble(index, Values.DOWN, Math.abs(down));
    if (index < period + period2 + period3 + 1) return;
    
    Double maUp = series.ma(method, index, period3, Values.UP);
    if (maUp == null) return;
    Double maDown = series.ma(method, index, period3, Values.DOWN);
    if (maDown == null) return;
    // RSI from the average gain and loss: maUp 2 and maDown 1 give 100 - 100/3 = 66.667. When
    // maDown is 0 and maUp is positive, the ratio is infinite and this part becomes 100.
    double fsrsi = 100d - 100d / (1 + maUp / maDown);
    // Adds the slow momentum term scaled by 10000, so an r4 of 0.001 lifts 66.667 to 76.667.
    fsrsi += 10000 * r4;
    series.setDouble(index, Values.FSRSI, fsrsi);
    // The signal average needs period4 FSRSI values.
    if (index < period + period2 + period3 + period4 + 1) return;
    
    // The signal line smooths FSRSI with the same method2 setting over period4.
    Double sig = series.ma(method2, index, period4, Values.FSRSI);
    if (sig == null) return;
    series.setDouble(index, Values.SIG, sig);

    boolean sell = crossedBelow(series, index, Values.FSRSI, Values.SIG);
    boolean buy = crossedAbove(series, index, Values.FSRSI, Values.SIG);
    // Both flags are written on every bar that gets this far, so bars without a crossover record
    // false.
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    // create signals and markers
    if (sell)
    {
      // The marker sits on the FSRSI value at the bar's start time, above the line for sells,
      // while the signal itself carries the input price val.
      Coordinate coord = new Coordinate(series.getStartTime(index), fsrsi);
      MarkerInfo mi = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_FSRSI", Util.round(val, 2), Util.round(fsrsi, 3));
      if (mi.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, mi, msg));
      ctx.signal(index, Signals.SELL, msg, val);
    }
    if (buy)
    {
      // Buy markers use the upMarker settings and sit below the line.
      Coordinate coord = new Coordinate(series.getStartTime(index), fsrsi);
      MarkerInfo mi = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_FSRSI", Util.round(val, 2), Util.round(fsrsi, 3));
      if (mi.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, mi, msg));
      ctx.signal(index, Signals.BUY, msg, val);
    }
    
    // This is reached only when every stage above produced a value; any early return leaves the
    // bar incomplete.
    series.setComplete(index);
  }
}
