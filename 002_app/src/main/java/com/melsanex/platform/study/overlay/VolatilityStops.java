/*
 * Plots a volatility stop on the long or short side chosen by a position setting, together with
 * the moving average that gates it. Each bar, calculate stores the MA of the input. When the input
 * sits on the side of the MA that matches the position, it derives the stop from the highest or
 * lowest input over the ATR period, offset by factor times ATR. That stop is written one bar
 * ahead. Crossings of the input through the stop set BUY or SELL flags, draw a text label and
 * raise a signal. onLoad sets the minimum bars to the larger period, the same threshold calculate
 * waits for.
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

@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_VOLSTOP",
    rb = "com.melsanex.platform.study.nls.strings2",
    label = "LBL_VOLSTOP",
    name = "NAME_VOLATILITY_STOPS",
    desc = "DESC_VOLSTOP",
    helpLink = "http://www.help.example/studies/volatility_stops.htm",
    signals = true,
    overlay = true,
    studyOverlay = true)
public class VolatilityStops extends Study
{
  enum Values { MA, VSTOP }
  enum Signals { SELL, BUY }


  /**
   * The first entry, Long, is the default, and calculate compares the chosen text with the
   * literals "Long" and "Short", so these strings must keep matching.
   */
  private static String[] posOpts = new String[] { "Long", "Short" };
  /**
   * Keys shared by initialize and calculate so both refer to the same settings.
   */
  private static String factKey = "Fac";
  private static String pathKey = "Path1";
  private static String path2Key = "Path2";

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input2", get("POSITION"), posOpts, posOpts[0]));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // MA period defaults to 63 and ATR period to 21, each limited to 1..9999.
    inputs.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 63, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("ATR_PERIOD"), 21, 1, 9999, 1));
    // Factor multiplies the ATR offset; default 2.0, range 1.0..4.1 in steps of 0.1.
    inputs.addRow(new DoubleDescriptor(factKey, get("FACTOR"), 2.0, 1.0, 4.1, 0.1));
    inputs.addRow(new FontDescriptor("font", get("FONT"), defaults.getFont()));
    tab.addGroup(inputs);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup colors = new SettingGroup(get("PATHS"));

    PathDescriptor upPoints = new PathDescriptor(pathKey, get("LONG"), defaults.getBlue(),
        Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    // Both point paths allow a maximum point count and have no color policy.
    upPoints.setSupportsMaxPoints(true);
    upPoints.setSupportsColorPolicy(false);
    colors.addRow(upPoints);

    PathDescriptor downPoints = new PathDescriptor(path2Key, get("SHORT"), defaults.getPurple(),
        Enums.PointType.DOT, Enums.Size.SMALL, true, true, false);
    downPoints.setSupportsMaxPoints(true);
    downPoints.setSupportsColorPolicy(false);
    colors.addRow(downPoints);

    colors.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(colors);

    colors = new SettingGroup(get("INDICATORS"));
    colors.addRow(new IndicatorDescriptor("ind", get("LBL_VOLSTOP"), defaults.getLineColor(), null, false, true, true));
    colors.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(colors);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input2", "input", "method", "period", "period2", factKey);

    // The stop depends on every input setting, so all of them are tied to it.
    desc.exportValue(new ValueDescriptor(Values.VSTOP, get("LBL_VOLSTOP"),
        "input2", "input", "method", "period", "period2", factKey));
    // The MA stays exported, because saved conditions name exported values by key.
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.VSTOP, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.VSTOP, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.VSTOP, Values.MA);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Example: periods 63 and 21 give 63 minimum bars.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    if (index < Math.max(period, period2)) return; // Wait until we have some historical data before we calculate our study values

    // input2 holds one of the posOpts strings, hence the cast.
    String position = (String) getSettings().getInput("input2", posOpts[0]);
    Object inputVal = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method");
    double factor = getSettings().getDouble(factKey);
    FontInfo fi = getSettings().getFont("font");

    Font font = fi.getFont();
    PathInfo pathInfo1 = getSettings().getPath(pathKey);
    PathInfo pathInfo2 = getSettings().getPath(path2Key);

    boolean isLong = "Long".equals(position);
    boolean isShort = "Short".equals(position);
    // The path style of the chosen side is copied onto the "line" setting each bar.
    if (isLong) getSettings().setPath("line", pathInfo1);
    if (isShort) getSettings().setPath("line", pathInfo2);

    DataSeries series = ctx.getDataSeries();

    // Check if MA is valid
    double vstop = 0;
    // A null MA returns before anything is stored, leaving the bar incomplete.
    Double ma = series.ma(method, index, period, inputVal);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);

    // vstop stays 0 unless a branch below sets it, and 0 is then read as no stop for this bar.
    double x = series.getDouble(index, inputVal, 0);
    boolean aboveMA = x > ma;
    // Equality counts as below, so exactly one of the two flags is true.
    boolean belowMA = x <= ma;

    // Compute volatility stop
    if (isLong && aboveMA) {
      // Long example: highest 105, ATR 2, factor 2 gives a stop of 105 - 4 = 101.
      double atr = series.atr(index, period2);
      vstop = series.highest(index, period2, inputVal) - factor * atr;
    }
    // Short example: lowest 95, ATR 2, factor 2 gives a stop of 95 + 4 = 99.
    if (isShort && belowMA) {
      double atr = series.atr(index, period2);
      vstop = series.lowest(index, period2, inputVal) + factor * atr;
    }
    // Set vstop starting on next bar
    if (vstop != 0) series.setDouble(index + 1, Values.VSTOP, vstop);
    // The bar is completed even though its own stop was stored on the next bar.
    series.setComplete(index);

    Defaults defs = ctx.getDefaults();
    // Previous input value, defaulting to 0 when absent.
    double lastX = series.getDouble(index - 1, inputVal, 0);
    boolean sell = false;
    boolean buy = false;
    // Long example: lastX 102, x 100, stop 101 gives sell; buy is the mirror for short when the
    // input rises through the stop.
    if (vstop != 0) {
      sell = (lastX > vstop) && (x < vstop) && isLong && aboveMA;
      buy = (lastX < vstop) && (x > vstop) && isShort && belowMA;
    }

    // Both flags are written every bar, so a recalculation replaces earlier values.
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);

    // Mark exits
    if (sell) {
      // The label sits at the next bar's start time, where the stop was stored, at the current
      // input price.
      Coordinate cd = new Coordinate(series.getStartTime(index + 1), x);
      Label arrow = new Label(get("EXIT_SELL"), font, defs.getTextColor(), defs.getRed());
      arrow.setLocation(cd);
      addFigure(arrow);
      // The text rounds price to 2 decimals and stop to 3, and the signal carries x as its price.
      ctx.signal(index, Signals.SELL, get("EXIT_SELL_PRICE_VSTOP", Util.round(x, 2), Util.round(vstop, 3)), x);
    }
    if (buy)
    {
      // Same placement as the exit-sell label but in the green color, for the short-side exit.
      Coordinate cd = new Coordinate(series.getStartTime(index + 1), x);
      Label arrow = new Label(get("EXIT_BUY"), font, defs.getTextColor(), defs.getGreen());
      arrow.setLocation(cd);
      addFigure(arrow);
      ctx.signal(index, Signals.BUY, get("EXIT_BUY_PRICE_VSTOP", Util.round(x, 2), Util.round(vstop, 3)), x);
    }
  }
}
