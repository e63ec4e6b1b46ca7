/*
 * Computes the Percentage Volume Oscillator, its signal line and their histogram. calculate
 * averages the volume over the fast and slow periods with one method and stores the percent
 * difference in PVO. It then averages the stored PVO values into SIGNAL and stores PVO less SIGNAL
 * in HIST. PVO must be written before the signal average is taken, since that average reads it.
 * The signal and the histogram start only once the index reaches period2 + period3.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Percentage Volume Oscillator: the fast less the slow exponential average of the volume (12 and 26)
 * as a percent of the slow one, with its signal line (9) and their histogram.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PVO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PVO",
    label="LBL_PVO",
    desc="DESC_PVO",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class PVO extends Study
{
  public enum Values { PVO, SIGNAL, HIST }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The one method setting (default EMA) is used for the fast, slow and signal averages alike.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, 1), new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PVO"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bars", get("HISTOGRAM"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_PVO"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // A dashed zero line marks where the fast and slow averages are equal.
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.PVO, get("LBL_PVO"), "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.HIST, get("HISTOGRAM"), "method", "period", "period2", "period3"));
    desc.declarePath(Values.PVO, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareBars(Values.HIST, "bars");
    desc.declareIndicator(Values.PVO, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.PVO, Values.SIGNAL, Values.HIST);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count is twice period2 + period3: (26 + 9) × 2 = 70 with the defaults.
    setMinBars((getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    Double fast = series.ma(method, index, getSettings().getInteger("period", 12), Enums.BarInput.VOLUME), slow = series.ma(method, index, getSettings().getInteger("period2", 26), Enums.BarInput.VOLUME);
    // A zero slow average would divide by zero, so that bar gets no PVO, and no signal or
    // histogram either.
    if (fast == null || slow == null || slow == 0) return;
    // Example: fast 1200 and slow 1000 give 100 × 200 / 1000 = 20.
    series.setDouble(index, Values.PVO, 100 * (fast - slow) / slow);
    Double signal = series.ma(method, index, getSettings().getInteger("period3", 9), Values.PVO);
    // With the defaults the signal and histogram start at index 35. PVO is still stored on earlier
    // bars, but those bars are not marked complete.
    if (signal == null || index < getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) return;
    series.setDouble(index, Values.SIGNAL, signal);
    // Example: PVO 20 with signal 15 gives a histogram of 5.
    series.setDouble(index, Values.HIST, series.getDouble(index, Values.PVO) - signal);
    // A bar is marked complete only when all three values are set.
    series.setComplete(index);
  }
}
