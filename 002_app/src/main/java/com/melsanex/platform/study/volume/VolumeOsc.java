/*
 * Computes the volume oscillator: the fast moving average of volume less the slow one. Both
 * averages use the same method and are taken directly from the volume input, so no intermediate
 * values are stored. A boolean setting switches the output between a percent of the slow average
 * and plain volume units. onLoad sets the minimum bar count from the slow period, and calculate
 * marks a bar complete only when it has stored a value.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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
 * The Volume Oscillator: the fast less the slow moving average of the volume, in percent of the slow
 * one or in volume units.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VOL_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOL_OSC",
    label="LBL_VOL_OSC",
    desc="DESC_VOL_OSC",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class VolumeOsc extends Study
{
  public enum Values { VO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Nothing enforces that period is below period2, so with the values swapped the sign of the
    // output flips.
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 10, 1, 9999, 1));
    inputs.addRow(new BooleanDescriptor("percent", get("PERCENT"), true));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VOL_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VOL_OSC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The dashed zero guide and the fills below split the line into positive and negative parts.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.VO, get("LBL_VOL_OSC"), "method", "period", "period2"));
    desc.declarePath(Values.VO, "line");
    desc.declareIndicator(Values.VO, "ind");
    desc.setRangeKeys(Values.VO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the slow period, 20 bars with the defaults.
    setMinBars(getSettings().getInteger("period2", 10) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    // Both averages read the volume input directly with the chosen method, one over period (5) and
    // one over period2 (10).
    Double fast = series.ma(method, index, getSettings().getInteger("period", 5), Enums.BarInput.VOLUME), slow = series.ma(method, index, getSettings().getInteger("period2", 10), Enums.BarInput.VOLUME);
    // Until both averages exist, no value is stored and the bar stays incomplete.
    if (fast == null || slow == null) return;
    // Example: fast 1200 and slow 1000 give 200 in volume units, or 100 * 200 / 1000 = 20 in
    // percent. In percent mode, a zero slow average stores nothing and returns before the bar is
    // marked complete.
    if (!getSettings().getBoolean("percent", true)) series.setDouble(index, Values.VO, fast - slow);
    else if (slow != 0) series.setDouble(index, Values.VO, 100 * (fast - slow) / slow);
    else return;
    series.setComplete(index);
  }
}
