/*
 * Computes the Chaikin Oscillator as the difference between a fast and a slow moving average of
 * the Accumulation/Distribution line. Each bar first extends the running AD sum kept in its own
 * series under AD. It then averages AD with the chosen method over the fast and slow periods and
 * stores fast minus slow under OSC. Only OSC is exported, drawn and shaded about zero.
 */
package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Chaikin Oscillator: the fast average less the slow average of the Accumulation/Distribution
 * Line (see ADLine), exponential 3 and 10 by default.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="CHAIKIN_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CHAIKIN_OSC",
    label="LBL_CHAIKIN_OSC",
    desc="DESC_CHAIKIN_OSC",
    menu="MENU_MARC_CHAIKIN",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class ChaikinOscillator extends Study
{
  /**
   * AD is working storage for the running sum that both averages read; only OSC is exported.
   */
  public enum Values { OSC, AD }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // "period" is the fast length and "period2" the slow one; onLoad and calculate read them under
    // these keys.
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 3, 1, 999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CHAIKIN_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_CHAIKIN_OSC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.OSC, get("LBL_CHAIKIN_OSC"), "method", "period", "period2"));
    desc.declarePath(Values.OSC, "line");
    desc.declareIndicator(Values.OSC, "ind");
    desc.setRangeKeys(Values.OSC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Asks for three slow periods of bars, 30 with the default of 10.
    setMinBars(getSettings().getInteger("period2", 10) * 3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The same running sum as ADLine: the previous bar's AD, or 0 when none is stored, plus this
    // bar's multiplier times volume. It is stored before the averages are taken so that they
    // include this bar.
    series.setDouble(index, Values.AD, series.getDouble(index - 1, Values.AD, 0) + series.mfm(index) * series.getVolume(index));
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    // Both averages use the same method setting and read the AD values stored so far.
    Double fast = series.ma(method, index, getSettings().getInteger("period", 3), Values.AD);
    Double slow = series.ma(method, index, getSettings().getInteger("period2", 10), Values.AD);
    // An average is null while too few AD values exist; the bar then gets no OSC and is not marked
    // complete.
    if (fast == null || slow == null) return;
    // A fast average of 1200 and a slow one of 1000 give 200; the line is above zero whenever the
    // fast average is above the slow one.
    series.setDouble(index, Values.OSC, fast - slow);
    series.setComplete(index);
  }
}
