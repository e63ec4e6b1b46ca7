/*
 * Plots an adaptive moving average of a chosen bar input, with a single output line. On each bar,
 * calculate records the absolute one-bar change in a hidden DIFF series. From twice the period on,
 * it scales the step toward the input by how directional the last period bars were.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_MAAQ",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE_ADAPTIVE_Q",
    label="LBL_MAAQ",
    desc="DESC_MAAQ",
    helpLink="http://www.charting.example/studies/moving_average_adaptive_q.htm",
    overlay=true,
    studyOverlay=true,
    requiresVolume=false,
    signals=false)
public class MovAvgAdaptiveQ extends Study
{
  /**
   * DIFF is internal scratch data for the rolling change sum; it has no path, indicator or
   * exported value.
   */
  enum Values { MAAQ, DIFF }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 10, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_MAAQ"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.MAAQ, get("LBL_MAAQ"), "input", "period"));
    desc.setLabelSettings("input", "period");
    desc.declarePath(Values.MAAQ, "line");
    desc.declareIndicator(Values.MAAQ, "ind");
    desc.setRangeKeys(Values.MAAQ);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the period matches the first bar where MAAQ is written.
    setMinBars(getSettings().getInteger("period")<<1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period=getSettings().getInteger("period");
    // Since period is at least 1, index-1 below is never negative.
    if (index<period) return;

    Object input=getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double now=series.getDouble(index, input, 0);
    double prev=series.getDouble(index-1, input, 0);
    series.setDouble(index, Values.DIFF, Math.abs(now-prev)); // diff
    // DIFF is written from index period on, so waiting until twice the period keeps the summed
    // window on written bars.
    if (index<(period<<1)) return; // 2*period

    double direction = Math.abs( now-series.getDouble(index-period, input, 0) );

    double sum = series.sum(index, period, Values.DIFF);
    // A flat input makes the summed changes zero, and x is then forced to 0 instead of dividing.
    double x = sum == 0 ? 0 : direction / sum;
    // With the default period 10, x=0.5 gives (0.3011+0.0645)² ≈ 0.134, and x=1 gives about 0.444.
    double fr = Math.pow((x*0.6022+0.0645), 2);
    // With no earlier MAAQ, the current input is the default, so the average starts at the input
    // on the first computed bar.
    prev = series.getDouble(index-1, Values.MAAQ, now);
    now = prev + fr * (now-prev);
    series.setDouble(index, Values.MAAQ, now );
    // Bars that return early stay incomplete.
    series.setComplete(index);
  }
}
