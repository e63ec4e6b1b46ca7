/*
 * Computes, for each bar, a smoothed signal-to-noise amplitude in decibels from a chosen price
 * input, and plots it against a dashed guide with shading above and below. initialize declares the
 * settings and the runtime outputs, onLoad sets the warm-up length from the period, and calculate
 * runs once per bar. calculate stores its intermediate results (V1, RANGE, INPHASE, QUAD, V2) in
 * the data series and reads them back from earlier bars, so bars must be calculated in ascending
 * index order.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_SIGNAL_NOISE_RATIO",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_STNR",
    name="NAME_SIGNAL_TO_NOISE_RATIO",
    desc="DESC_STNR",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://docs.example/studies/signal_to_noise_ratio.htm",
    signals=false,
    overlay=false,
    studyOverlay=true )
public class SignalToNoiseRatio extends Study
{
  /**
   * Keys for per-bar values in the data series; all but AMP are intermediate state that later bars
   * read back.
   */
  private enum Values { INPHASE, QUAD, V1, V2, RANGE, AMP };

  /**
   * Feedback weights shared by the recursive in-phase and quadrature filters in calculate.
   */
  private static double inPhaseWeight = 0.635;
  private static double quadratureWeight = 0.338;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    // Period defaults to 7 and is limited to 7 through 9999 in steps of 1.
    grp.addRow(new IntegerDescriptor("period", get("HILBERT_TRANSFORM_PERIOD"), 7, 7, 9999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("AMPLITUDE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // Guide defaults to 6.0 and ranges from -999.01 to 999.01; the two fills below shade the AMP
    // line above and below it.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 6.0, -999.01, 999.01, 0.01, true);
    gd.setDash(new float[] {3,3});
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.INPHASE, get("INPHASE"), "input", "period"));
    desc.declarePath(Values.AMP, "line");
    desc.declareIndicator(Values.AMP, "ind");
    // Scales the plot range to the AMP series only.
    desc.setRangeKeys(Values.AMP);
    setRuntimeDescriptor(desc);
  }


  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // Matches the second early return in calculate, where V1 four bars back exists only once index
    // reaches period+4.
    setMinBars(settings.getInteger("period") + 4);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    var period = settings.getInteger("period");
    // No bar lies period bars back yet, so nothing is stored.
    if (index < period) return;
    var i = settings.getInput("input", Enums.BarInput.MIDPOINT);
    var ds = ctx.getDataSeries();
//    v1 = input - input(period bars ago)
    var v1 = ds.getDouble(index, i, 0.0) - ds.getDouble(index-period, i, 0.0);
//    Range=.2*(H-L)+.8*Range(1)
    var range = (0.2 * ((double) ds.getHigh(index) - ds.getLow(index)) + 0.8 * ds.getDouble(index-1, Values.RANGE, 0));
    // With no earlier RANGE the previous value reads as 0, so the first range is only 0.2*(H-L)
    // and grows over later bars.
    ds.setDouble(index, Values.RANGE, range);
    ds.setDouble(index, Values.V1, v1);
    // V1 from index-4 is needed below and exists only once index-4 >= period.
    if (index < period + 4) return;

    var v1_2 = ds.getDouble(index-2, Values.V1, 0);
    var v1_4 = ds.getDouble(index-4, Values.V1, 0);
    var ip_3 = ds.getDouble(index-3, Values.INPHASE, 0);
    var q_2 = ds.getDouble(index-2, Values.QUAD, 0);
    // In-phase feeds back its own value 3 bars ago and quadrature its value 2 bars ago; missing
    // earlier values read as 0.
    var inphase = 1.25 * (v1_4 - inPhaseWeight * v1_2) + inPhaseWeight * ip_3;
    var quad = v1_2 - quadratureWeight * v1 + quadratureWeight * q_2;
    ds.setDouble(index, Values.INPHASE, inphase);
    ds.setDouble(index, Values.QUAD, quad);
    var v2 = 0.2 * (inphase*inphase + quad*quad) + 0.8 * ds.getDouble(index-1, Values.V2, 0);
    ds.setDouble(index, Values.V2, v2);
    var ampPrev = ds.getDouble(index-1, Values.AMP, 0);
    var amp = 0.0;
    // The floor applies after V2 is stored, so the stored series keeps the raw value while the log
    // never sees zero.
    if (v2 < 0.001) v2 = 0.001;
    // A zero range would divide by zero, so AMP stays 0 for that bar and later smoothing restarts
    // from 0.
    if (range > 0) {
      // Dividing natural logs by log(10) gives log10, scaled by 10 into decibels; for example
      // v2=0.04, range=0.2 gives log 0, so with ampPrev 0, amp = 0.25*1.9 = 0.475.
      amp = 0.75 * ampPrev + (0.25 * (10.0 * Math.log(v2 / (range * range)) / Math.log(10.0) + 1.9));
    }
    ds.setDouble(index, Values.AMP, amp);
    ds.setComplete(index);
  }
}
