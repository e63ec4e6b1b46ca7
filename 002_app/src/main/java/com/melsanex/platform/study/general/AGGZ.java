/*
 * On each bar calculate takes the z-score of the input over the short and the long period through
 * zScore, and stores their mean with the short one negated. If either z-score is null the bar gets
 * no value and is not marked complete. onLoad asks for one bar more than the longer period.
 * initialize declares the settings, the line, a zero guide, and fills above and below zero.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Trigg's Aggregate Z-Score: (-z(short) + z(long)) / 2, z being the z-score of the close, (close - its
 * simple average) / its standard deviation, over the short (10) and the long (200) period. It is
 * above zero when the long trend is up and the short term has pulled back.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AGGZ",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AGGZ",
    label="LBL_AGGZ",
    desc="DESC_AGGZ",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class AGGZ extends Study
{
  public enum Values { AGGZ }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The defaults, 10 and 200, match the fallbacks used in onLoad and calculate; nothing requires
    // the short period to be below the long one.
    inputs.addRow(new IntegerDescriptor("period", get("SHORT_PERIOD"), 10, 1, 9999, 1), new IntegerDescriptor("period2", get("LONG_PERIOD"), 200, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_AGGZ"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_AGGZ"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.AGGZ, get("LBL_AGGZ"), "input", "period", "period2"));
    desc.declarePath(Values.AGGZ, "line");
    desc.declareIndicator(Values.AGGZ, "ind");
    desc.setRangeKeys(Values.AGGZ);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Math.max keeps the bar count right even if the short period is set above the long one; with
    // the defaults it asks for 201 bars.
    setMinBars(Math.max(getSettings().getInteger("period", 10), getSettings().getInteger("period2", 200)) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double shortZ = zScore(series, index, getSettings().getInteger("period", 10), input);
    Double longZ = zScore(series, index, getSettings().getInteger("period2", 200), input);
    // Returning here leaves the bar without a value and not marked complete.
    if (shortZ == null || longZ == null) return;
    // For a short z of 1.0 and a long z of 1.5 the result is (-1.0 + 1.5) / 2 = 0.25; a negative
    // short z under a positive long z raises it further.
    series.setDouble(index, Values.AGGZ, (-shortZ + longZ) / 2);
    series.setComplete(index);
  }

  /** (value - average) / standard deviation over the period; null while it is not covered or flat. */
  static Double zScore(DataSeries series, int index, int period, Object input)
  {
    // All three values come from the same input key, so the value is measured against the average
    // and deviation of its own series.
    Double ma = series.sma(index, period, input), std = series.std(index, period, input), value = series.getDouble(index, input);
    // A zero deviation would divide by zero, so a flat window gives null just as a missing value
    // does.
    if (ma == null || std == null || value == null || std == 0) return null;
    // For value 105, average 100 and deviation 2.5 this returns 2.0.
    return (value - ma) / std;
  }
}
