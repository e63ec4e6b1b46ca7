/*
 * Computes an oscillator as the difference between a fast and a slow moving average of a chosen
 * bar input, midpoint by default, using one averaging method for both. The result is drawn as bars
 * around a zero guide. initialize declares the inputs and binds the value to a bar path. onLoad
 * sizes the history from the slow period. calculate writes fast minus slow once both averages
 * exist.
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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Elliott Wave Oscillator: the 5 bar less the 35 bar simple average of the midpoint, drawn as bars.
 * Its peaks mark the third waves.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="EW_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_EW_OSC",
    label="LBL_EW_OSC",
    desc="DESC_EW_OSC",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class EWOsc extends Study
{
  public enum Values { EWO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Nothing here keeps period below period2. If the two are swapped, the sign of the output
    // flips.
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 35, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    // This path is bound to EWO through declareBars below rather than declarePath, unlike the line
    // paths of the other studies here.
    paths.addRow(new PathDescriptor("bars", get("LBL_EW_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_EW_OSC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.EWO, get("LBL_EW_OSC"), "input", "method", "period", "period2"));
    desc.declareBars(Values.EWO, "bars");
    desc.declareIndicator(Values.EWO, "ind");
    desc.setRangeKeys(Values.EWO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Sized from period2 alone, 36 bars at the default of 35, which assumes the slow period is the
    // longer one.
    setMinBars(getSettings().getInteger("period2", 35) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    // Both averages use the same method and input. A fast average of 101.2 and a slow one of 100.5
    // store 0.7.
    Double fast = series.ma(method, index, getSettings().getInteger("period", 5), input), slow = series.ma(method, index, getSettings().getInteger("period2", 35), input);
    // If either average is unavailable, the bar is left without a value and not marked complete,
    // rather than holding a partial result.
    if (fast == null || slow == null) return;
    series.setDouble(index, Values.EWO, fast - slow);
    series.setComplete(index);
  }
}
