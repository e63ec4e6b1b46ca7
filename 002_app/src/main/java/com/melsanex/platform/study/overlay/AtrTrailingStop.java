/*
 * Computes an ATR trailing stop overlay. A moving average of the chosen input sets the trend, and
 * the stop sits a factor times the ATR below the input in an uptrend or above it in a downtrend,
 * moving only toward price until the trend flips. initialize builds the settings and declares the
 * exported values, paths and signals, onLoad sets the bar count needed, and calculate does the
 * work for each index. calculate reads the MA and stop stored by the pass for the previous index,
 * so that index must be calculated first. When price crosses the stop within the selected
 * position's trend, it sets the BUY or SELL flag, adds a label and raises a signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.FontInfo;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.FontDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Label;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Font;

/**
 * ATR Trailing Stops overlay. Shows a long or short position trailing stop.
 * A moving average, which defaults to 63 periods, decides whether price is in an uptrend.
 * The stop is offset from the input by a factor times the ATR, which defaults to 21 periods.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ATRTS",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_ATRTS",
  name="NAME_ATR_TRAILING_STOPS",
  desc="DESC_ATRTS",
  helpLink="http://help.example/studies/atr_trailing_stops.htm",
  signals=true,
  overlay=true,
  studyOverlay=true)
public class AtrTrailingStop extends Study
{
  /**
   * Values keys name both the stored series and the exported values; ATRTS draws through path key
   * line and MA through line2.
   */
  enum Values { ATRTS, MA }
  enum Signals { SELL, BUY }

  /**
   * The first entry is the default position, and calculate compares the chosen string with the
   * literals Long and Short, so a renamed entry would match neither branch.
   */
  private static String[] positionChoices = {"Long", "Short"};
  /**
   * These keys are shared between initialize, which declares the settings, and calculate, which
   * reads them back.
   */
  private static String factorKey = "Fac";
  private static String entryKey = "Entry";
  private static String longPathKey = "Path1";
  private static String shortPathKey = "Path2";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(
        new InputDescriptor("input2", get("POSITION"), positionChoices , positionChoices[0]));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 63, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 21, 1, 9999, 1));
    // The factor defaults to 3.0 and is limited to 2.0 through 4.1 in steps of 0.1.
    inputs.addRow(new DoubleDescriptor(factorKey, get("FACTOR"), 3.0, 2.0, 4.1, 0.1));
    inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    inputs.addRow(new BooleanDescriptor(AtrTrailingStop.entryKey, get("SHOW_ENTRIES"), false));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    SettingGroup paths = new SettingGroup(get("PATHS"));
    // The long and short paths are not declared to the runtime; calculate copies whichever matches
    // the position into the line setting that ATRTS is drawn with.
    PathDescriptor pd = new PathDescriptor(longPathKey, get("LONG"), defaults.getBlue(),
        Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    paths.addRow(pd);
    pd = new PathDescriptor(shortPathKey, get("SHORT"), defaults.getPurple(),
        Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    pd.setSupportsMaxPoints(true);
    pd.setSupportsColorPolicy(false);
    paths.addRow(pd);
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f,
        null, true, false, true));
    tab.addGroup(paths);
    SettingGroup indGroup = new SettingGroup(get("INDICATORS"));
    indGroup.addRow(new IndicatorDescriptor("ind", get("LBL_ATRTS"), defaults.getLineColor(),
        null, false, true, true));
    indGroup.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(),
        null, false, true, true));
    tab.addGroup(indGroup);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input2", "input", "method", "period", "period2",
        AtrTrailingStop.factorKey);

    // The stop value depends on all six inputs, while the MA below depends only on input, method
    // and period.
    desc.exportValue(new ValueDescriptor(Values.ATRTS, get("LBL_ATRTS"),
        "input2", "input", "method", "period","period2", AtrTrailingStop.factorKey));
    // The MA stays exported, because saved conditions name exported values by key.
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.ATRTS, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.ATRTS, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    // Both the stop and the MA take part in the overlay's value range.
    desc.setRangeKeys(Values.ATRTS, Values.MA);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int ma = getSettings().getInteger("period");
    int atr = getSettings().getInteger("period2");
    // With the defaults of 63 and 21 this requires 63 bars.
    int minBars = Math.max(ma, atr);
    setMinBars(minBars);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Indexes below the larger period store no MA, stop or flags; at the defaults, indexes 0 to 62
    // return here.
    if (index < Math.max(period,  period2)) return;

    // Grab settings for period and MA method
    String position = (String) getSettings().getInput("input2", positionChoices[0]);
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    double fac = getSettings().getDouble(AtrTrailingStop.factorKey);
    FontInfo fi = getSettings().getFont("font");
    Font font = fi.getFont();
    boolean showEntry = getSettings().getBoolean(AtrTrailingStop.entryKey);
    PathInfo pathLong = getSettings().getPath(longPathKey);
    PathInfo pathShort = getSettings().getPath(shortPathKey);
    // If the position matches neither literal, no path is copied and no label branch below can
    // run.
    boolean isLong = "Long".equals(position);
    boolean isShort = "Short".equals(position);

    if (isLong)
      getSettings().setPath("line", pathLong);
    if (isShort)
      getSettings().setPath("line", pathShort);

    DataSeries series = ctx.getDataSeries();

    // Calculate moving average first
    Double ma = series.ma(method, index, period, input);
    series.setDouble(index, Values.MA,  ma);

    // Calculate trailing stops
    double trailStop = 0.0;
    // A missing input value reads as 0.0, which then takes part in the trend test.
    double curVal = series.getDouble(index, input, 0.0);
    double prevVal = series.getDouble(index-1, input, 0.0);
    // The stop for this bar was written by the previous bar's pass, one index ahead, at 178. When
    // nothing is stored yet, or the trend has just changed, the new candidate is the starting stop.
    double curTrail = series.getDouble(index, Values.ATRTS, Double.NaN);
    double prevMa = series.getDouble(index-1, Values.MA, Double.NaN);
    // If the MA is NaN, both trend tests are false, trailStop stays 0 and nothing is stored for
    // the next bar.
    boolean inUptrend = curVal > ma;
    boolean inDowntrend = curVal <= ma;
    // A flip across the MA discards the carried stop, so the new trend starts from a fresh
    // candidate.
    if ((inUptrend && prevVal <= prevMa) || (inDowntrend && prevVal > prevMa)) curTrail = Double.NaN;
    double atr = series.atr(index, period2);

    // In an uptrend the stop never drops. For example, an input of 100 with factor 3 and ATR 2
    // gives 94; a carried 95 wins, while a NaN carry fails the comparison and 94 stands.
    if (inUptrend) {
      trailStop = curVal - (fac * atr);
      if (trailStop < curTrail) trailStop = curTrail;
    }
    // Mirror case: an input of 100 plus 6 gives 106, and a carried 104 is kept, so the stop only
    // falls.
    if (inDowntrend) {
      trailStop = curVal + (fac * atr);
      if (trailStop > curTrail) trailStop = curTrail;
    }
    // A value of 0 serves as no stop computed, so it is not stored; a stored stop first appears on
    // the following bar.
    if (trailStop != 0)
      series.setDouble(index+1, Values.ATRTS, trailStop);
    series.setComplete(index);

    // Draw entry/exit labels
    Defaults defs = ctx.getDefaults();
    // longTrade drives the SELL flag and a red label above the high; shortTrade drives BUY and a
    // green label below the low.
    boolean longTrade = false;
    boolean shortTrade = false;
    double priceHigh = series.getHigh(index);
    double priceLow = series.getLow(index);
    String entryKey = "", slLabel = "";
    String exitKey = "", elLabel = "";

    if (trailStop != 0) {
      // In a long uptrend the carried stop can sit above price, so curVal below it flags an exit;
      // an upward cross is flagged only when entries are shown.
      if (isLong && inUptrend) {
        longTrade = (curVal < trailStop); // exit
        shortTrade = ((prevVal < trailStop) && (curVal > trailStop) && showEntry); //enter
        exitKey = "EXIT_SELL";
        elLabel = "EXIT_SELL_PRICE_SAFEZONE";
        entryKey = "ENTER_BUY";
        slLabel = "BUY_PRICE_ATRTS";
      }
      // Mirrored for a short downtrend: price above the carried stop flags the exit, and a
      // downward cross is an entry only when entries are shown.
      if (isShort && inDowntrend) {
        longTrade = ((prevVal > trailStop) && (curVal < trailStop) && showEntry); // enter
        shortTrade = (curVal > trailStop); // exit
        exitKey = "SELL_SHORT";
        elLabel = "SELL_SHORT_PRICE_ATRTS";
        entryKey = "EXIT_BUY";
        slLabel = "EXIT_BUY_PRICE_ATRTS";
      }
    }
    // Both flags are written on every calculated bar, so bars without a cross store false rather
    // than leaving the value unset.
    series.setBoolean(index,  Signals.BUY,  shortTrade);
    series.setBoolean(index,  Signals.SELL, longTrade);
    if (longTrade) {
      // The label is placed at the start time of the next bar, at this bar's high.
      Coordinate c = new Coordinate(series.getStartTime(index+1), priceHigh);
      Label label = new Label(get(exitKey), font, defs.getTextColor(), defs.getRed());
      label.setLocation(c);
      addFigure(label);
      // The signal text receives the high rounded to 2 places and the stop rounded to 3.
      ctx.signal(index, Signals.SELL, get(elLabel, Util.round(priceHigh, 2),
          Util.round(trailStop, 3)), priceHigh);
    }
    if (shortTrade) {
      Coordinate c = new Coordinate(series.getStartTime(index+1), priceLow);
      Label label = new Label(get(entryKey), font, defs.getTextColor(), defs.getGreen());
      label.setLocation(c);
      addFigure(label);
      ctx.signal(index, Signals.BUY, get(slLabel, Util.round(priceLow, 2),
          Util.round(trailStop, 3)), priceLow);
    }
  }

}
