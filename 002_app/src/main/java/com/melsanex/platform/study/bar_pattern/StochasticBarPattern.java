/*
 * Colors each price bar by a smoothed stochastic %K. calculate first gets the raw %K over the
 * period from series.stochasticK and stores it under RAW, so that series.sma can average the last
 * kPeriod raw values. That average is stored under K for export, and the bar is colored by
 * comparing K with the two guides. A bar for which either value is still null keeps its color and
 * is not marked complete.
 */
package com.melsanex.platform.study.bar_pattern;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Paints the price bars by the slow stochastic %K: in the overbought color above the top guide, the
 * oversold color below the bottom guide and the neutral color between.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="STOCH_BAR_PATTERN",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STOCH_BAR_PATTERN",
    label="LBL_STOCH_BAR_PATTERN",
    desc="DESC_STOCH_BAR_PATTERN",
    menu="MENU_GENERAL",
    overlay=true,
    studyOverlay=true)
public class StochasticBarPattern extends Study
{
  /**
   * RAW is working storage for the smoothing; only K is exported.
   */
  public enum Values { K, RAW }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 14, 1, 9999, 1), new IntegerDescriptor("kPeriod", get("K_SMOOTHING"), 3, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new ColorDescriptor("upColor", get("OVERBOUGHT_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("OVERSOLD_COLOR"), defaults.getRed()));
    paths.addRow(new ColorDescriptor("neutralColor", get("NEUTRAL_COLOR"), defaults.getBarColor()));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("period", "kPeriod");
    desc.exportValue(new ValueDescriptor(Values.K, get("K"), "period", "kPeriod"));
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The raw value needs about period bars and the smoothing kPeriod more, 17 with the defaults
    // of 14 and 3.
    setMinBars(getSettings().getInteger("period", 14) + getSettings().getInteger("kPeriod", 3));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double raw = series.stochasticK(index, getSettings().getInteger("period", 14));
    // With no raw value there is nothing to store, and the smoothing below would have nothing to
    // average for this bar.
    if (raw == null) return;
    series.setDouble(index, Values.RAW, raw);
    // With kPeriod 3, raw values of 60, 75 and 90 on the last three bars give a K of 75.
    Double k = series.sma(index, getSettings().getInteger("kPeriod", 3), Values.RAW);
    if (k == null) return;
    series.setDouble(index, Values.K, k);
    // The comparisons are strict, so a K of exactly 80 or 20 with the default guides gets the
    // neutral color.
    String color = k > getSettings().getGuide("topGuide").getValue() ? "upColor" : k < getSettings().getGuide("bottomGuide").getValue() ? "downColor" : "neutralColor";
    series.setPriceBarColor(index, getSettings().getColor(color));
    series.setComplete(index);
  }
}
