/*
 * Computes the volume accumulation percent. For every bar, calculate stores VA, the volume
 * weighted by where the close sits from the bar's midpoint. Once a full period of bars exists, it
 * divides the period's sum of VA by the period's total volume. onLoad sets the minimum bar count
 * to the period. VA is written even before the period is covered, because the later sum reads VA
 * from the previous period-1 bars.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Volume Accumulation Percent: over the period, the volume weighted by where each close stands
 * from the middle of its bar, (close - (high + low) / 2) / (high - low), as a percent of the volume.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VAPC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VAPC",
    label="LBL_VAPC",
    desc="DESC_VAPC",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class VolumeAccumPerCent extends Study
{
  public enum Values { VAPC, VA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 21, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VAPC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VAPC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // A dashed guide at 0, adjustable from -999 to 999 in steps of 0.1, marks the line's midpoint.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    // The two fills shade the line above and below 0.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VAPC, get("LBL_VAPC"), "period"));
    desc.declarePath(Values.VAPC, "line");
    desc.declareIndicator(Values.VAPC, "ind");
    desc.setRangeKeys(Values.VAPC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", 21));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    double h = series.getHigh(index), l = series.getLow(index);
    // Example: high 12, low 10, close 11.5 and volume 1000 give 1000 * (11.5 - 11) / 2 = 250. A
    // flat bar (high equal to low) gives 0 instead of dividing by zero.
    series.setDouble(index, Values.VA, h == l ? 0 : series.getVolume(index) * (series.getClose(index) - (h + l) / 2) / (h - l));
    int period = getSettings().getInteger("period", 21);
    // With the default period of 21, the first VAPC comes at index 20.
    if (index < period - 1) return;
    double vol = 0;
    // Raw volume is summed directly over the same window that the VA sum covers.
    for (int i = index - period + 1; i <= index; i++) vol += series.getVolume(i);
    // A window with no volume gets no value, and its bar is left incomplete.
    if (vol == 0) return;
    // When every close lies within its bar's range, each VA is at most half the volume either way,
    // so the result stays between -50 and 50.
    series.setDouble(index, Values.VAPC, 100 * series.sum(index, period, Values.VA) / vol);
    series.setComplete(index);
  }
}
