/*
 * Plots an adaptive moving average of a chosen bar input and a second line derived from it. For
 * each bar, calculate stores the absolute one-bar change, builds the average from twice the period
 * onward, and adds the derived line from three times the period onward. The smoothing factor comes
 * from comparing the net move with the summed changes.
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_MAA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE_ADAPTIVE",
    label="LBL_MAA",
    desc="DESC_MAA",
    helpLink="http://www.charting.example/studies/moving_average_adaptive.htm",
    overlay=true,
    studyOverlay=true,
    requiresVolume=false,
    signals=false)
public class MovAvgAdaptive extends Study
{
  /**
   * DIFF is only written and read inside calculate and is never declared as a path, indicator or
   * exported value, so it serves as scratch storage.
   */
  enum Values { MAA, DIFF, LRV }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 34, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("MAA"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("LRV"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("MAA"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LRV"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.MAA, get("LBL_MAA"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Values.LRV, get("LRV"), "input", "period"));
    desc.setLabelSettings("input", "period");
    desc.declarePath(Values.MAA, "line");
    desc.declarePath(Values.LRV, "line2");
    desc.declareIndicator(Values.MAA, "ind");
    desc.declareIndicator(Values.LRV, "ind2");
    desc.setRangeKeys(Values.MAA, Values.LRV);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // LRV is first written at index 3*period, so that many bars are required; with the default 34
    // this is 102.
    setMinBars(getSettings().getInteger("period")*3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period=getSettings().getInteger("period");
    if (index<period) return;

    Object input=getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries series = ctx.getDataSeries();
    double now=series.getDouble(index, input, 0f);
    double prev=series.getDouble(index-1, input, 0f);
    series.setDouble(index, Values.DIFF, Math.abs(now-prev));

    // DIFF exists only from index period onward, so the summed window waits until twice the period
    // to cover written bars only.
    if (index<(period<<1)) return; // 2*period

    double direction = Math.abs( now-series.getDouble(index-period, input, 0f) );

    double diffSum = series.sum(index, period, Values.DIFF);
    double x = diffSum == 0 ? 0 : direction/diffSum;
    // The factor rises with x: x=0 gives about 0.0042, x=0.5 gives about 0.134, and x=1 gives
    // 0.667² ≈ 0.445.
    double fr = Math.pow((x*0.6025+0.0645), 2);

    // When no earlier MAA exists, the default of the current input seeds the series, so the first
    // average equals the input.
    prev = series.getDouble(index-1, Values.MAA, now);
    now = prev + fr * (now-prev);
    series.setDouble(index, Values.MAA, now );

    if (index<(period*3)) return;  // linregr
    // Only the first element of the helper's result is stored. The helper reads period bars of
    // MAA, which exist from index 3*period.
    double [] linregr = IndicatorMath.linearRegressionForecast(series, index, period, Values.MAA, 0);

    series.setDouble(index, Values.LRV, linregr[0]);
    series.setComplete(index);
  }
}
