/*
 * Plots, for each bar, the absolute net change of the chosen input over a period, divided by the
 * summed bar-to-bar absolute changes over that period and scaled by 100. It raises a sell when
 * that value turns down above the top guide and a buy when it turns up below the bottom guide.
 * initialize declares the settings and exported values, onLoad sets the minimum bar count, and
 * precalculate clears the last signal levels. calculate then handles one bar index at a time. The
 * signal levels live in instance fields, so signals depend on bars being calculated in ascending
 * order after each precalculate.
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
  id="ID_CMOABS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_CMO_ABS",
  label="LBL_CMOABS",
  desc="DESC_CMOABS",
  menu="MENU_TUSHAR_CHANDE",
  helpLink="http://www.studyhelp.example/studies/cmo_abs.htm",
  overlay=false,
  signals=true,
  studyOverlay=true)
public class CmoAbs extends Study
{
  /**
   * ABS_DIFF is an internal series holding each bar's absolute change; initialize exports and
   * plots only CMOABS.
   */
  enum Values { CMOABS, ABS_DIFF };
  enum Signals { BUY, SELL };

  // Levels of the last signals: a new sell must be above the last sell, a new buy below the last buy
  private double lastSellLevel = Double.NEGATIVE_INFINITY, lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    // The setting keys declared here ("input", "period", the guide and marker keys) are the ones
    // calculate reads back, so renaming one means changing both places.
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The period descriptor bounds the setting to 1 through 999 in steps of 1, with 9 as the
    // default.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_CMOABS"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("GUIDES"));
    // Guides range from 0 to 999.01 in steps of .01; calculate uses the top and bottom guide
    // values as its sell and buy thresholds.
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
    // Both shades are bounded by the middle guide and the CMOABS line.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    // Only CMOABS and the two boolean signal series are exported; ABS_DIFF stays internal.
    desc.exportValue(new ValueDescriptor(Values.CMOABS, get("LBL_CMOABS"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMOABS, "line");
    desc.declareIndicator(Values.CMOABS, "ind");
    desc.setRangeKeys(Values.CMOABS);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count is set to the period, and calculate writes its first CMOABS at index
    // period.
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    // calculate keeps moving these fields as signals fire, so they are reset here to give each
    // pass no sell floor and no buy ceiling.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // The first bar has no previous input, so it gets no ABS_DIFF, no value and no signal.
    if (index < 1) return;
    Object inputKey = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double value = series.getDouble(index, inputKey, 0);
    double prev = series.getDouble(index-1, inputKey, 0);
    // ABS_DIFF is written from index 1 on, before the period guard, so the sum at index period
    // finds earlier bars filled.
    series.setDouble(index, Values.ABS_DIFF, Math.abs(value - prev));
    // This guards the index - period read below. Earlier bars get no value and no signal.
    if (index < period) return;

    // Example: a close of 12 now and 10 one period ago, with absolute changes summing to 4, gives
    // 100*2/4 = 50.
    double per = series.getDouble(index-period, inputKey, 0);
    double sum = series.sum(index, period, Values.ABS_DIFF);
    double cmoval = 100*(value - per);
    var cmoabs = Math.abs(cmoval) / sum;
    series.setDouble(index, Values.CMOABS, cmoabs);

    var topGuide = getSettings().getGuide("topGuide");
    double topLevel = topGuide.getValue();
    var bottomGuide = getSettings().getGuide("bottomGuide");
    double bottomLevel = bottomGuide.getValue();

    // The previous bar has no CMOABS at index period and reads 0 here. Since cmoabs is never below
    // 0, a sell cannot fire on that bar, but a buy can.
    double lastCmo = series.getDouble(index - 1, Values.CMOABS, 0);
    // Example: with a top guide of 70, a previous value of 82, a current value of 75 and a last
    // sell at 72, this bar sells, and 75 becomes the new floor.
    boolean sell = cmoabs > topLevel && lastCmo > cmoabs && cmoabs > lastSellLevel;
    boolean buy = cmoabs < bottomLevel && lastCmo < cmoabs && cmoabs < lastBuyLevel;

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      // After a sell the next sell needs a higher value, unless a buy clears the floor first.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = cmoabs;
      Coordinate c = new Coordinate(series.getStartTime(index), cmoabs);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_CMOABS", Util.round(value, 2), Util.round(cmoabs, 3));
      // The figure depends on the marker being enabled, but the signal is raised either way.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = cmoabs;
      Coordinate c = new Coordinate(series.getStartTime(index), cmoabs);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_CMOABS", Util.round(value, 2), Util.round(cmoabs, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }

    // Early returns above leave a bar unmarked, so only bars that got a value and signals are set
    // complete.
    series.setComplete(index);
  }
}
