/*
 * Computes Bull Power on each bar as the high less a moving average of the close, colored by the
 * direction of the average against the previous bar. initialize declares the method, the period,
 * the bar path, the up and down colors and a zero guide. calculate stores the average under MA,
 * which the next bar reads for its slope, and the difference under BULL.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Elder's Ray, bull side: Bull Power, the high less the exponential average of the close, as bars in the up
 * color while the average rises and the down color while it falls.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ELDER_RAY_BULL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ELDER_RAY_BULL",
    label="LBL_ELDER_RAY_BULL",
    desc="DESC_ELDER_RAY_BULL",
    menu="MENU_ALEXANDER_ELDER",
    overlay=false,
    studyOverlay=true)
public class ElderRayBull extends Study
{
  public enum Values { BULL, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // Exponential is only the default; any chosen method uses the same period.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_ELDER_RAY_BULL"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ELDER_RAY_BULL"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.BULL, get("LBL_ELDER_RAY_BULL"), "method", "period"));
    desc.declareBars(Values.BULL, "bars");
    desc.declareIndicator(Values.BULL, "ind");
    desc.setRangeKeys(Values.BULL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the period, which is 26 bars with the default of 13.
    setMinBars(getSettings().getInteger("period", 13) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 13), Enums.BarInput.CLOSE);
    // Until the average exists the bar gets neither a value nor a color.
    if (ma == null) return;
    // Stored only so the next bar can tell the slope; MA is not exported.
    series.setDouble(index, Values.MA, ma);
    // A high of 103 against an average of 100 gives 3.
    series.setDouble(index, Values.BULL, series.getHigh(index) - ma);
    // The first bar with an average finds no previous MA, so it compares with itself and is
    // colored as rising. A flat average also counts as rising, while 100 after 101 takes the down
    // color.
    boolean rising = ma >= series.getDouble(index - 1, Values.MA, ma);
    series.setBarColor(index, Values.BULL, getSettings().getColor(rising ? "upColor" : "downColor"));
    series.setComplete(index);
  }
}
