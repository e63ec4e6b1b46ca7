/*
 * calculate averages the close with the chosen method and period, then stores the bar's low less
 * that average under BEARS. The value is drawn as bars around a zero guide. onLoad asks for twice
 * the period as warm-up, and the setting keys declared in initialize are the ones calculate reads.
 */
package com.melsanex.platform.study.general;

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
 * Elder's Bears Power: the low less the exponential moving average of the close, how far the sellers
 * could push the price below the consensus of value.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BEARS_POWER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BEARS_POWER",
    label="LBL_BEARS_POWER",
    desc="DESC_BEARS_POWER",
    menu="MENU_ALEXANDER_ELDER",
    overlay=false,
    studyOverlay=true)
public class BearsPower extends Study
{
  public enum Values { BEARS }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // EMA here and 13 below are the same defaults calculate falls back on.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    // Tied to BEARS through declareBars below, so the value is drawn as bars rather than as a
    // line.
    paths.addRow(new PathDescriptor("bars", get("LBL_BEARS_POWER"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_BEARS_POWER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.BEARS, get("LBL_BEARS_POWER"), "method", "period"));
    desc.declareBars(Values.BEARS, "bars");
    desc.declareIndicator(Values.BEARS, "ind");
    desc.setRangeKeys(Values.BEARS);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the default period of 13 this asks for 26 bars.
    setMinBars(getSettings().getInteger("period", 13) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The average always uses the close, not a selectable input, while the price compared with it
    // is the low.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 13), Enums.BarInput.CLOSE);
    // With no average there is no value, and the bar is not marked complete.
    if (ma == null) return;
    // A low of 98 against an average of 100 gives -2; the value is positive only when the whole
    // bar lies above the average.
    series.setDouble(index, Values.BEARS, series.getLow(index) - ma);
    series.setComplete(index);
  }
}
