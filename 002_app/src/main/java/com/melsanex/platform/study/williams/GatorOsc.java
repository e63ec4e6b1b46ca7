/*
 * Recomputes the Alligator's three lines inside this study and turns them into two histograms: the
 * jaw-teeth gap as a positive bar and the teeth-lips gap as a negative one. calculate first writes
 * each line ahead by its shift, as Alligator does. Once all three lines have a value on the
 * current bar, it stores both gaps and colors each by comparing it with the bar before. JAW, TEETH
 * and LIPS are only working storage; only UPPER and LOWER are exported and drawn.
 */
package com.melsanex.platform.study.williams;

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
 * Bill Williams' Gator Oscillator: the distance between the Alligator's jaw and teeth above zero and
 * between its teeth and lips below, as bars in the up color when the distance grows and the down color
 * when it shrinks.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="GATOR_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_GATOR",
    label="LBL_GATOR",
    desc="DESC_GATOR",
    menu="MENU_BILL_WILLIAMS",
    overlay=false,
    studyOverlay=true)
public class GatorOsc extends Study
{
  /**
   * UPPER and LOWER are the shown results; JAW, TEETH and LIPS hold the shifted lines for later
   * bars to read.
   */
  public enum Values { UPPER, LOWER, JAW, TEETH, LIPS }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // Same inputs and defaults as Alligator; the defaults are repeated in onLoad and in
    // calculate's arrays.
    inputs.addRow(new IntegerDescriptor("jawPeriod", get("JAW_PERIOD"), 13, 1, 9999, 1), new IntegerDescriptor("jawShift", get("JAW_SHIFT"), 8, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("teethPeriod", get("TEETH_PERIOD"), 8, 1, 9999, 1), new IntegerDescriptor("teethShift", get("TEETH_SHIFT"), 5, 0, 999, 1));
    inputs.addRow(new IntegerDescriptor("lipsPeriod", get("LIPS_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("lipsShift", get("LIPS_SHIFT"), 3, 0, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("bars", get("UPPER"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new PathDescriptor("bars2", get("LOWER"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("UPPER"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("LOWER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("jawPeriod", "teethPeriod", "lipsPeriod");
    desc.exportValue(new ValueDescriptor(Values.UPPER, get("UPPER"), "jawPeriod", "teethPeriod", "lipsPeriod"));
    desc.exportValue(new ValueDescriptor(Values.LOWER, get("LOWER"), "jawPeriod", "teethPeriod", "lipsPeriod"));
    desc.declareBars(Values.UPPER, "bars");
    desc.declareBars(Values.LOWER, "bars2");
    desc.declareIndicator(Values.UPPER, "ind");
    desc.declareIndicator(Values.LOWER, "ind2");
    desc.setRangeKeys(Values.UPPER, Values.LOWER);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults: 13 * 2 + 8 = 34 bars.
    setMinBars(getSettings().getInteger("jawPeriod", 13) * 2 + getSettings().getInteger("jawShift", 8));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMMA);
    String[] names = {"jaw", "teeth", "lips"};
    Values[] lines = {Values.JAW, Values.TEETH, Values.LIPS};
    int[] defaults = {13, 8, 5}, shifts = {8, 5, 3};
    boolean done = true;
    for (int n = 0; n < 3; n++)
    {
      Double ma = series.ma(method, index, getSettings().getInteger(names[n] + "Period", defaults[n]), Enums.BarInput.MIDPOINT);
      // Each line is drawn shift bars ahead of the bar it is taken from, past the last bar too.
      if (ma != null) series.setDouble(index + getSettings().getInteger(names[n] + "Shift", shifts[n]), lines[n], ma);
      // As in Alligator, the value read here was written when bar index - shift was calculated.
      if (series.getDouble(index, lines[n]) == null) done = false;
    }
    // Until all three lines reach this bar, neither gap is stored and the bar stays incomplete.
    if (!done) return;
    // The 0 fallbacks are not reached, because done has confirmed that all three values on this
    // bar are non-null.
    double upper = Math.abs(series.getDouble(index, Values.JAW, 0) - series.getDouble(index, Values.TEETH, 0));
    // Negated so the teeth-lips gap hangs below the zero guide. For example, teeth 101.2 and lips
    // 101.5 give -0.3.
    double lower = -Math.abs(series.getDouble(index, Values.TEETH, 0) - series.getDouble(index, Values.LIPS, 0));
    series.setDouble(index, Values.UPPER, upper);
    series.setDouble(index, Values.LOWER, lower);
    series.setBarColor(index, Values.UPPER, getSettings().getColor(upper >= series.getDouble(index - 1, Values.UPPER, upper) ? "upColor" : "downColor"));
    // For the lower bars a more negative value means a wider gap, so <= marks growth with the up
    // color; for example, -0.5 after -0.3 is up. On a bar with nothing stored before it, the
    // fallback equals the value, so both bars take the up color.
    series.setBarColor(index, Values.LOWER, getSettings().getColor(lower <= series.getDouble(index - 1, Values.LOWER, lower) ? "upColor" : "downColor"));
    series.setComplete(index);
  }
}
