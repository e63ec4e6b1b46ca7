/*
 * Plots an oscillator that averages three momentum ratios for the chosen input, each the net
 * change over one of three periods divided by the total absolute change over the same period, then
 * takes 100 times the absolute average. Sell and buy signals fire when it turns down above the top
 * guide or up below the bottom guide. calculate first stores per-bar DIFF and ABS_DIFF, sums them
 * over each window once the longest period plus one bar is available, and then applies the signal
 * rules. Unlike a field-only approach, the last sell and buy levels are saved per bar in the
 * SELL_LEVEL and BUY_LEVEL series, and each bar reads them back from the bar before.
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
  id="ID_CMOABSAV",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_CMO_ABS_AV",
  label="LBL_CMOABSAV",
  desc="DESC_CMOABSAV",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.studyhelp.example/studies/cmo_abs_average.htm",
  overlay=false,
  signals=true,
  studyOverlay=true)
public class CmoAbsAv extends Study
{
  /**
   * DIFF and ABS_DIFF hold each bar's signed and absolute change, and SELL_LEVEL and BUY_LEVEL
   * hold the signal levels after each output bar; only CMO_ABS_AV is exported.
   */
  enum Values { CMO_ABS_AV, DIFF, ABS_DIFF, SELL_LEVEL, BUY_LEVEL };
  enum Signals { BUY, SELL };

  // Levels of the last signals: a new sell must be above the last sell, a new buy below the last buy
  private double lastSellLevel = Double.NEGATIVE_INFINITY, lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The three periods default to 5, 10 and 20, each bounded to 1 through 999 by its descriptor.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 20, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_CMOABSAV"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDES"));
    GuideDescriptor g = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70.0, 0, 999.01, .01, true);
    g.setLineColor(defaults.getRed());
    grp.addRow(g);
    g = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0, 999.01, .01, true);
    g.setDash(new float[] {3, 3});
    grp.addRow(g);
    g = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30.0, 0, 999.01, .01, true);
    g.setLineColor(defaults.getGreen());
    grp.addRow(g);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    // The label and exported value name the input and all three periods.
    desc.setLabelSettings("input", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.CMO_ABS_AV, get("LBL_CMOABSAV"), "input", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMO_ABS_AV, "line");
    desc.declareIndicator(Values.CMO_ABS_AV, "ind");
    desc.setRangeKeys(Values.CMO_ABS_AV);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    // Example: periods 5, 10 and 20 give max 20, so the minimum is 21, the same index at which
    // calculate writes its first value.
    setMinBars(Math.max(Math.max(period, period2), period3) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar to difference against, so it gets no DIFF or ABS_DIFF.
    if (index <= 0) return;
    int period1 = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    int period3 = getSettings().getInteger("period3");
    // The longest period decides when all three windows have data.
    int period = Math.max(Math.max(period1, period2), period3);
    Object inputKey = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double value = series.getDouble(index, inputKey, 0);
    double prev = series.getDouble(index-1, inputKey, 0);
    double diff = value - prev;
    // Both change series are written from index 1 on, before the guard below, so the window sums
    // later find earlier bars filled.
    series.setDouble(index, Values.DIFF, diff);
    series.setDouble(index, Values.ABS_DIFF, Math.abs(diff));

    // Output starts at index period+1, for example 21 with periods 5, 10 and 20.
    if (index < period + 1) return;

    // Each term is net change over total movement in one window, which lies between -1 and 1 when
    // the sums are nonzero. A zero ABS_DIFF sum makes its term NaN or infinite under double
    // arithmetic, and a NaN result fails every comparison below, so it raises no signal.
    double ratios = series.sum(index, period1, Values.DIFF) / series.sum(index, period1, Values.ABS_DIFF) +
                    series.sum(index, period2, Values.DIFF) / series.sum(index, period2, Values.ABS_DIFF) +
                    series.sum(index, period3, Values.DIFF) / series.sum(index, period3, Values.ABS_DIFF);
    // Example: ratios of 0.6, 0.3 and -0.3 sum to 0.6, and 100*0.6/3 = 20. Math.abs makes strong
    // falls and strong rises both read high.
    double cmoabsav = Math.abs(100*ratios / 3);
    series.setDouble(index, Values.CMO_ABS_AV, cmoabsav);

    var topGuide = getSettings().getGuide("topGuide");
    double topLevel = topGuide.getValue();
    var bottomGuide = getSettings().getGuide("bottomGuide");
    double bottomLevel = bottomGuide.getValue();

    // At index period+1 the previous bar has no CMO_ABS_AV and reads 0, so only a buy can fire on
    // that bar.
    double lastCmo = series.getDouble(index - 1, Values.CMO_ABS_AV, 0);
    // The last signal levels are taken from the previous bar, and start over on the first output bar.
    lastSellLevel = index == period + 1 ? Double.NEGATIVE_INFINITY : series.getDouble(index - 1, Values.SELL_LEVEL, Double.NEGATIVE_INFINITY);
    lastBuyLevel = index == period + 1 ? Double.MAX_VALUE : series.getDouble(index - 1, Values.BUY_LEVEL, Double.MAX_VALUE);
    // Example: with a top guide of 70, a previous value of 80, a current value of 74 and a stored
    // sell level of 72, this bar sells; at 71 it would not.
    boolean sell = cmoabsav > topLevel && lastCmo > cmoabsav && cmoabsav > lastSellLevel;
    // Mirror rule: below the bottom guide, higher than the previous bar, and below the last buy
    // level.
    boolean buy = cmoabsav < bottomLevel && lastCmo < cmoabsav && cmoabsav < lastBuyLevel;

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      // These levels are carried from bar to bar, so signals depend on bars being calculated in order. A
      // sell resets the buy ceiling and a buy resets the sell floor.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = cmoabsav;
      Coordinate c = new Coordinate(series.getStartTime(index), cmoabsav);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_CMOABSAV", Util.round(value, 2), Util.round(cmoabsav, 3));
      // The marker figure depends on the enabled setting, while ctx.signal runs whenever sell is
      // true.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = cmoabsav;
      Coordinate c = new Coordinate(series.getStartTime(index), cmoabsav);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_CMOABSAV", Util.round(value, 2), Util.round(cmoabsav, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }
    // Both levels are stored on every output bar, whether or not a signal fired, so the next bar's
    // reads always find the current levels.
    series.setDouble(index, Values.SELL_LEVEL, lastSellLevel);
    series.setDouble(index, Values.BUY_LEVEL, lastBuyLevel);

    // Bars that returned early above stay unmarked; only bars with a computed value and stored
    // levels are set complete.
    series.setComplete(index);
  }
}
