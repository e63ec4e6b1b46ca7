/*
 * Keeps a running total across bars, starting from the StartVal setting. With LowPHigh on, it adds
 * Increment on each bar whose low is at or above the previous bar's high. With it off, it
 * subtracts Increment on each bar whose high is at or below the previous bar's low. initialize
 * declares the settings and ties the one exported value to a path and an indicator;
 * calculateValues then rebuilds the whole series in one pass.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
    id="ID_CONDACC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CONDITIONAL_ACCUMULATOR",
    label="LBL_CA",
    desc="DESC_CONDACC",
    helpLink="http://www.studyhelp.example/studies/conditional_accumulator.htm",
    overlay=false,
    signals=false,
    studyOverlay=true)
public class CondAcc extends Study
{
  /**
   * Key under which the running total is stored in each bar of the series and exported.
   */
  enum Values { COND_ACC };

  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new BooleanDescriptor("LowPHigh", get("LOW_PREV_HIGH"), true));
    inputs.addRow(new DoubleDescriptor("Increment", get("INCREMENT"), 1, 1, 10, .1));
    inputs.addRow(new DoubleDescriptor("StartVal", get("START_VAL"), 0, 0, 5, 1));
    tab.addGroup(inputs);

    var inds = new SettingGroup(get("PATH_INDICATOR"));
    inds.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1f, null, true, true, true));
    inds.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(inds);

    var sg = new SettingGroup(get("SHADING"));
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(sg);

    var desc = new RuntimeDescriptor();

    desc.setLabelSettings("LowPHigh", "Increment", "StartVal");
    desc.exportValue(new ValueDescriptor(Values.COND_ACC, get("LBL_CA"), "LowPHigh", "Increment", "StartVal"));
    desc.declarePath(Values.COND_ACC, "line");
    desc.declareIndicator(Values.COND_ACC, "ind");
    desc.setRangeKeys(Values.COND_ACC);
    setRuntimeDescriptor(desc);
  }

  public void onLoad(Defaults defaults)
  {
    setMinBars(20);
  }

  protected void calculateValues(DataContext ctx)
  {
    boolean lowPHigh = getSettings().getBoolean("LowPHigh");
    double increment = getSettings().getDouble("Increment");
    // The total is a local seeded from StartVal on every call, so each run recomputes every bar
    // rather than continuing from stored values.
    double val = getSettings().getDouble("StartVal");
    DataSeries series = ctx.getDataSeries();
    int end = series.getEndIndex();

    // Starts at bar 1 because each bar is compared with bar i-1, so bar 0 never receives a value.
    for(int i=1, x=end; i<=x; i++)
    {
      if (lowPHigh)
      {
        double pHigh = series.getHigh(i-1);
        double low = series.getLow(i);
        // Example: start 0, increment 1, previous high 11, current low 11: the low is at or above
        // the high, so the total becomes 1; a low of 10.9 would leave it at 0.
        if (low >= pHigh) val += increment;
      }
      else
      {
        double pLow = series.getLow(i-1);
        double high = series.getHigh(i);

        if (high <= pLow) val -= increment;
      }

      // Written on every bar, even when unchanged, so the path stays flat between gap bars instead
      // of breaking.
      series.setDouble(i, Values.COND_ACC, val);
      series.setComplete(i);
    }
  }
}
