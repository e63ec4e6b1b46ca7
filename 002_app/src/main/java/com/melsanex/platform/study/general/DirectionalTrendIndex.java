/*
 * Computes a triple-smoothed directional trend oscillator from bar-to-bar changes in highs and
 * lows, and flags sell and buy turns beyond two guide levels. initialize builds the settings tabs
 * and declares the exported DTI value, the two boolean signals, the plotted path and the
 * indicator. onLoad derives the minimum bar count from the three periods. calculate runs once per
 * bar. It stores the raw directional move and its absolute value, smooths each three times with
 * the chosen moving-average method, and writes their ratio as a percentage. It then compares that
 * percentage with the guides and with the most recent earlier signal.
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
        namespace = "com.melsanex",
        id = "ID_WBDTI",
        rb = "com.melsanex.platform.study.nls.strings2",
        name = "NAME_DIRECTIONAL_TREND_INDEX",
        desc = "DESC_WBDTI",
        menu = "MENU_WILLIAM_BLAU",
        helpLink = "http://www.trading-platform.example/studies/directional_trend_index.htm",
        label = "LBL_WBDTI",
        signals = true,
        overlay = false,
        studyOverlay = true)
public class DirectionalTrendIndex extends Study
{
  /**
   * Starting limits that never block a signal: every finite DTI exceeds negative infinity and is
   * below Double.MAX_VALUE. calculate resets both before each signal test.
   */
  private double lastSellDti = Double.NEGATIVE_INFINITY, lastBuyDti = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    String group = get("INPUTS");
    SettingGroup grp = new SettingGroup(group);
    grp.addRow(new MAMethodDescriptor(Inputs.METHOD, get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD, get("PERIOD_R"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("PERIOD_S"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(Inputs.PERIOD3, get("PERIOD_U"), 5, 1, 999, 1));
    tab.addGroup(grp);

    group = get("PATH_INDICATOR");
    grp = new SettingGroup(group);
    grp.addRow(new PathDescriptor(Inputs.LINE, get("LBL_WBDTI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor(Inputs.IND, get("IND"), null, null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    group = get("GUIDES");
    // The top guide may range from 0 to 100.1 and the bottom guide from -100.1 to 0, each in steps
    // of 0.1. Their values, read back in calculate, are the thresholds a sell or buy must cross.
    GuideDescriptor guide = new GuideDescriptor(Inputs.TOP_GUIDE, get("TOP_GUIDE"), 25, 0, 100.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    GuideDescriptor guide2 = new GuideDescriptor(Inputs.MIDDLE_GUIDE, get("MIDDLE_GUIDE"), 0, -100.1, 100.1, 0.1, true);
    guide2.setDash(new float[] { 3, 3 });
    GuideDescriptor guide3 = new GuideDescriptor(Inputs.BOTTOM_GUIDE, get("BOTTOM_GUIDE"), -25, -100.1, 0, 0.1, true);
    guide3.setLineColor(defaults.getGreen());
    grp = new SettingGroup(group);
    grp.addRow(guide);
    grp.addRow(guide2);
    grp.addRow(guide3);
    tab.addGroup(grp);

    group = get("MARKERS");
    grp = new SettingGroup(group);
    grp.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);


    group = get("SHADING");
    grp = new SettingGroup(group);
    // Each fill shades between the middle guide and the DTI line, one above it and one below it.
    grp.addRow(new ShadeDescriptor(Inputs.TOP_FILL, get("TOP_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(Inputs.BOTTOM_FILL, get("BOTTOM_FILL"), Inputs.MIDDLE_GUIDE, Inputs.LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3);
    // The exported DTI is labelled with the averaging method and all three periods. The
    // intermediate Values series are stored but not exported.
    desc.exportValue(new ValueDescriptor(Values.DTI, get("LBL_WBDTI"), Inputs.METHOD, Inputs.PERIOD, Inputs.PERIOD2, Inputs.PERIOD3));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.DTI, Inputs.LINE);
    desc.declareIndicator(Values.DTI, Inputs.IND);
    desc.setRangeKeys(Values.DTI);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this gives 14 + 10 + 5 + 1 = 30, the same sum calculate uses before it
    // writes its first DTI.
    int minBars = getSettings().getInteger(Inputs.PERIOD) + getSettings().getInteger(Inputs.PERIOD2) + getSettings().getInteger(Inputs.PERIOD3) + 1;
    setMinBars(minBars);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous high or low to compare against.
    if (index <= 0) return;
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);
    int period3 = getSettings().getInteger(Inputs.PERIOD3);
    Enums.MAMethod method = getSettings().getMAMethod(Inputs.METHOD, Enums.MAMethod.EMA);

    DataSeries series = ctx.getDataSeries();
    double hi = series.getHigh(index);
    double hiPrev = series.getHigh(index - 1);
    double lo = series.getLow(index);
    double loPrev = series.getLow(index - 1);
    // Up-move is the rise in the high, and down-move on the next line is the fall in the low as a
    // positive number; each is zero otherwise. Example: high 105 after 103 gives 2, low 99 after
    // 100 gives 1, so HMU_LMD = 1 and ABS_HMU_LMD = 1.
    double hMuLMd = hi - hiPrev > 0 ? hi - hiPrev : 0;
    double lMdHMu = lo - loPrev < 0 ? -(lo - loPrev) : 0;
    series.setDouble(index, Values.HMU_LMD, hMuLMd - lMdHMu);
    series.setDouble(index, Values.ABS_HMU_LMD, Math.abs(hMuLMd - lMdHMu));

    // HMU_LMD first exists at index 1, so each smoothing stage waits until its input has a full
    // period of values. With period 14, MA1 first appears at index 15, MA2 at 25 with period2 10,
    // and DTI at 30 with period3 5.
    if (index < period + 1) return;
    Double ma1 = series.ma(method, index, period, Values.HMU_LMD);
    Double absMa1 = series.ma(method, index, period, Values.ABS_HMU_LMD);
    series.setDouble(index, Values.MA1, ma1);
    series.setDouble(index, Values.ABS_MA1, absMa1);

    if (index < period + period2 + 1) return;
    Double ma2 = series.ma(method, index, period2, Values.MA1);
    Double absMa2 = series.ma(method, index, period2, Values.ABS_MA1);
    series.setDouble(index, Values.MA2, ma2);
    series.setDouble(index, Values.ABS_MA2, absMa2);

    if (index < period + period2 + period3 + 1) return;
    Double ma3 = series.ma(method, index, period3, Values.MA2);
    Double absMa3 = series.ma(method, index, period3, Values.ABS_MA2);
    // Only the final stage is checked for null; returning here leaves the bar without a DTI or
    // signal flags.
    if (ma3 == null || absMa3 == null) return;

    // Example: ma3 = 0.6 and absMa3 = 2.0 give a DTI of 30, meaning the net smoothed move is 30%
    // of the smoothed total movement.
    double ma3PctOfAbs = 100 * ma3 / absMa3;
    series.setDouble(index, Values.DTI, ma3PctOfAbs);
    // The bar is marked complete once DTI is stored, before the signal checks that follow.
    series.setComplete(index);

    GuideInfo topGuide = getSettings().getGuide(Inputs.TOP_GUIDE),
              bottomGuide = getSettings().getGuide(Inputs.BOTTOM_GUIDE);
    double topVal = topGuide.getValue(), bottomVal = bottomGuide.getValue();
    // On the first bar that has a DTI, the previous bar has none, so prevDti falls back to 0.0.
    double prevDti = series.getDouble(index - 1, Values.DTI, 0.0);

    // The limits follow from the most recent signal before this bar.
    lastSellDti = Double.NEGATIVE_INFINITY;
    lastBuyDti = Double.MAX_VALUE;
    // The scan stops at the first earlier bar flagged SELL or BUY, testing SELL first, and it
    // never examines bar 0. Only the limit for that signal's side is updated; the other side keeps
    // its default. The limits are rebuilt from stored flags on every call, so recalculating a bar
    // gives the same result.
    for (int i = index - 1; i > 0; i--)
    {
      if (series.getBoolean(i, Signals.SELL, false)) { lastSellDti = series.getDouble(i, Values.DTI, 0.0); break; }
      if (series.getBoolean(i, Signals.BUY, false)) { lastBuyDti = series.getDouble(i, Values.DTI, 0.0); break; }
    }

    // Sell: DTI turns down above the top guide and beyond the last sell level; buy is the mirror below the bottom guide
    boolean sellSig = ma3PctOfAbs > topVal && prevDti > ma3PctOfAbs && ma3PctOfAbs > lastSellDti;
    // Example: with the bottom guide at -25, a previous DTI of -40, a current DTI of -35 and a
    // last buy at -30, a buy fires: -35 < -25, -40 < -35 and -35 < -30. Had the last buy been at
    // -38, it would not fire.
    boolean buySig = ma3PctOfAbs < bottomVal && prevDti < ma3PctOfAbs && ma3PctOfAbs < lastBuyDti;
    series.setBoolean(index, Signals.SELL, sellSig);
    series.setBoolean(index, Signals.BUY, buySig);
    if (sellSig)
    {
      lastBuyDti = Double.MAX_VALUE;
      lastSellDti = ma3PctOfAbs;
      Coordinate coord = new Coordinate(series.getStartTime(index), ma3PctOfAbs);
      MarkerInfo markerInfo = getSettings().getMarker(Inputs.DOWN_MARKER);
      // The label shows the bar's high rounded to 2 places and the DTI rounded to 3.
      String markerLabel = get("SELL_HIGH_DTI", Util.round(hi, 2), Util.round(ma3PctOfAbs, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, markerLabel));
      // The signal is raised even when the marker is disabled, and it carries the bar's high as
      // its price; the buy branch uses the low.
      ctx.signal(index, Signals.SELL, markerLabel, hi);
    }
    if (buySig)
    {
      lastSellDti = Double.NEGATIVE_INFINITY;
      lastBuyDti = ma3PctOfAbs;
      Coordinate coord = new Coordinate(series.getStartTime(index), ma3PctOfAbs);
      MarkerInfo markerInfo = getSettings().getMarker(Inputs.UP_MARKER);
      String markerLabel = get("BUY_LOW_DTI", Util.round(lo, 2), Util.round(ma3PctOfAbs, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, markerLabel));
      ctx.signal(index, Signals.BUY, markerLabel, lo);
    }
  }

  /**
   * These keys link each settings row to its lookup in calculate, and to the shade and path rows
   * that refer to LINE and MIDDLE_GUIDE.
   */
  public static class Inputs
  {
    public static final String METHOD = "method";
    public static final String PERIOD = "period";
    public static final String PERIOD2 = "period2";
    public static final String PERIOD3 = "period3";
    public static final String LINE = "line";
    public static final String IND = "ind";
    public static final String TOP_GUIDE = "topGuide";
    public static final String MIDDLE_GUIDE = "middleGuide";
    public static final String BOTTOM_GUIDE = "bottomGuide";
    public static final String TOP_FILL =  "topFill";
    public static final String BOTTOM_FILL =  "bottomFill";
    public static final String UP_MARKER = "upMarker";
    public static final String DOWN_MARKER = "downMarker";
  }

  /**
   * The first six values are per-bar intermediate series that feed the next smoothing stage; DTI
   * is the plotted and exported result.
   */
  public static enum Values { HMU_LMD, ABS_HMU_LMD, MA1, ABS_MA1, MA2, ABS_MA2, DTI };
  public static enum Signals { SELL, BUY };
}
