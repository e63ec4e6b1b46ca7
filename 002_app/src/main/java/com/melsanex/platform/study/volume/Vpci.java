/*
 * Computes the volume price confirmation indicator and its signal line. calculate takes
 * volume-weighted and simple averages of the close, plus simple averages of volume, over a short
 * and a long period. It multiplies the close averages' gap and two ratios into VPCI, then averages
 * the stored VPCI over the short period for the signal. onLoad asks for long plus short bars,
 * because the signal averages values that first need the long period.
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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Dormeier's Volume Price Confirmation Indicator: VPC, the long volume weighted average less the long
 * simple average of the close, times VPR, the short volume weighted average over the short simple
 * average, times VM, the short average volume over the long one. The signal is its short average.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VPCI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VPCI",
    label="LBL_VPCI",
    desc="DESC_VPCI",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class Vpci extends Study
{
  public enum Values { VPCI, SIGNAL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("SHORT_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("LONG_PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_VPCI"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VPCI"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("period", "period2");
    desc.exportValue(new ValueDescriptor(Values.VPCI, get("LBL_VPCI"), "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "period", "period2"));
    desc.declarePath(Values.VPCI, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareIndicator(Values.VPCI, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.setRangeKeys(Values.VPCI, Values.SIGNAL);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // 20 + 5 = 25 bars with the defaults.
    setMinBars(getSettings().getInteger("period2", 20) + getSettings().getInteger("period", 5));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int s = getSettings().getInteger("period", 5), l = getSettings().getInteger("period2", 20);
    // Long-period volume-weighted and simple averages of the close; their difference is the VPC
    // factor.
    Double vwmaL = series.vwma(index, l, Enums.BarInput.CLOSE), smaL = series.sma(index, l, Enums.BarInput.CLOSE);
    // Short-period pair; their ratio is the VPR factor.
    Double vwmaS = series.vwma(index, s, Enums.BarInput.CLOSE), smaS = series.sma(index, s, Enums.BarInput.CLOSE);
    // Short over long average volume is the VM factor.
    Double volS = series.sma(index, s, Enums.BarInput.VOLUME), volL = series.sma(index, l, Enums.BarInput.VOLUME);
    // If any average is missing, nothing is stored. The zero checks on smaS and volL keep both
    // ratios from dividing by zero.
    if (vwmaL == null || smaL == null || vwmaS == null || smaS == null || volS == null || volL == null || smaS == 0 || volL == 0) return;
    // Example: vwmaL 101, smaL 100, vwmaS 102, smaS 100, volS 1200, volL 1000 give 1 * 1.02 * 1.2
    // = 1.224.
    series.setDouble(index, Values.VPCI, (vwmaL - smaL) * (vwmaS / smaS) * (volS / volL));
    // Reads VPCI back, so it must be stored above first.
    Double signal = series.sma(index, s, Values.VPCI);
    // SIGNAL is held back until index reaches long plus short, 25 with the defaults, even if the
    // average is not null earlier.
    if (signal != null && index >= l + s) series.setDouble(index, Values.SIGNAL, signal);
    series.setComplete(index);
  }
}
