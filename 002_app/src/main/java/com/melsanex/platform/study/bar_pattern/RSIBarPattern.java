/*
 * Colors each price bar by an RSI of the chosen input over the period. For each bar, calculate
 * stores the bar's gain and loss and smooths each over the period with series.smma. RSI.rsi turns
 * the two averages into the RSI, which is stored under RSI for export. One of three colors is then
 * picked by comparing the RSI with the guide values. Bars before both averages are available get
 * no RSI and no color, and are not marked complete.
 */
package com.melsanex.platform.study.bar_pattern;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.wilder.RSI;

/**
 * Paints the price bars by the RSI: in the overbought color above the top guide, the oversold color
 * below the bottom guide and the neutral color between.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="RSI_BAR_PATTERN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RSI_BAR_PATTERN",
    label="LBL_RSI_BAR_PATTERN",
    desc="DESC_RSI_BAR_PATTERN",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=true)
public class RSIBarPattern extends Study
{
  /**
   * UP and DOWN hold the per-bar gain and loss that the smoothing reads back; only RSI is
   * exported.
   */
  public enum Values { RSI, UP, DOWN }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new ColorDescriptor("upColor", get("OVERBOUGHT_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("OVERSOLD_COLOR"), defaults.getRed()));
    paths.addRow(new ColorDescriptor("neutralColor", get("NEUTRAL_COLOR"), defaults.getBarColor()));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), "input", "period"));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Asks for three periods of bars, 42 with the default period of 14.
    setMinBars(getSettings().getInteger("period", 14) * 3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The first bar has no previous bar to take a change from.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    // A rise from 10 to 12 stores UP 2 and DOWN 0. A fall stores the size of the drop in DOWN, so
    // both values stay at or above zero.
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    int period = getSettings().getInteger("period", 14);
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    // Either average is null while too few bars are stored; the bar is then left uncolored and
    // incomplete.
    if (up == null || down == null) return;
    double rsi = RSI.rsi(up, down);
    series.setDouble(index, Values.RSI, rsi);
    // The comparisons are strict, so an RSI exactly on a guide, for example 70 with the default
    // top guide, takes the neutral color.
    String color = rsi > getSettings().getGuide("topGuide").getValue() ? "upColor" : rsi < getSettings().getGuide("bottomGuide").getValue() ? "downColor" : "neutralColor";
    series.setPriceBarColor(index, getSettings().getColor(color));
    series.setComplete(index);
  }
}
