/*
 * Smooths a chosen bar input, by default the bar midpoint, with an EMA whose length adapts bar by
 * bar. Each bar first gets SMTH, a 1-2-2-1 weighted average of the current and three prior inputs.
 * From index 42 a loop tries odd lengths from 39 downward, building VALUE2 as an EMA of SMTH and
 * comparing it with the median of SMTH over that length, and stops once their relative gap is at
 * or below the threshold. The length reached, raised to at least 3, sets the factor of the final
 * FILT EMA, the only value drawn and exported. VALUE2 and FILT read their previous bar's stored
 * value, so bars must be calculated in index order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/**
 * Median Average Adaptive Filter
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_MDAAF",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_MDAAF",
    name="NAME_MEDIAN_AVERAGE_ADAPTIVE_FILTER",
    desc="DESC_MDAAF",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.charting.example/studies/median_average_adaptive_filter.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
  public class MedianAverageAdaptiveFilter extends Study
  {
    /**
     * FILT is the output; SMTH and VALUE2 are kept per bar only so later bars can read them back.
     */
    enum Values { FILT, SMTH, VALUE2 }
    private static String thresholdKey = "Th";

    @Override
    public void initialize(Defaults defaults)
    {
      var sd = new SettingsDescriptor();
      var tab = new SettingTab(get("TAB_GENERAL"));
      sd.addTab(tab);
      setSettingsDescriptor(sd);

      var inputs = new SettingGroup(get("INPUTS"));
      inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
      // Threshold defaults to 0.002 within 0..1.001; since the gap starts at 0.2, a threshold of
      // 0.2 or more skips the loop entirely and leaves the length at 39.
      inputs.addRow(new DoubleDescriptor(thresholdKey, get("THRESHOLD"), 0.002, 0, 1.001, .001));
      tab.addGroup(inputs);

      var inds = new SettingGroup(get("PATH_INDICATOR"));
      inds.addRow(new PathDescriptor("line", get("LBL_MDAAF"), defaults.getLineColor(), 1.0f, null, true, false, true));
      inds.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
      tab.addGroup(inds);

      var desc = new RuntimeDescriptor();
      desc.setLabelSettings("input", thresholdKey);
      desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_MDAAF"), "input", thresholdKey));
      desc.declarePath(Values.FILT, "line");
      desc.declareIndicator(Values.FILT, "ind");
      desc.setRangeKeys(Values.FILT);
      setRuntimeDescriptor(desc);
    }

    @Override
    public void onLoad(Defaults defaults)
    {
      setMinBars(25);
    }

    @Override
    protected void calculate(int index, DataContext ctx)
    {
      // SMTH needs the three prior bars, so indexes 0..2 get nothing.
      if (index < 3)
        return;

      Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
      double th = getSettings().getDouble(thresholdKey);

      // Apply a weighted moving average to get the SMTH value
      double smth = 0;
      DataSeries series = ctx.getDataSeries();
      int r = 39; // start at 39, step down by 2
      double value2 = 0;
      // With current to oldest inputs 10, 11, 12, 13 this gives (10 + 22 + 24 + 13) / 6 = 11.5.
      smth = (series.getDouble(index, input, 0) + 2*series.getDouble(index-1, input, 0) + 2*series.getDouble(index-2, input, 0) + series.getDouble(index-3, input, 0)) / 6.0;
      series.setDouble(index, Values.SMTH, smth);
      // SMTH exists from index 3, so waiting until 42 leaves a run of stored SMTH values behind
      // the bar for the longest, 39-bar median.
      if (index < 42)
        return;

      double ps = 0.2;
      // Every trial length reuses this one prior VALUE2, 0 when none is stored, so trials differ
      // only in their factor k.
      double prevValue2 = series.getDouble(index-1, Values.VALUE2, 0);
      // r runs 39, 37, ..., 1; with r = 39, k = 2/40 = 0.05. If no length meets the threshold, r
      // ends at -1.
      while (ps > th && r > 0)
      {
        double k = 2/(r+1.0);
        double median = IndicatorMath.median(series, index, r, Values.SMTH);
        value2 = k*smth + (1 - k)*prevValue2;
        series.setDouble(index, Values.VALUE2, value2);
        // A zero median leaves ps as set by the previous trial, which avoids dividing by zero.
        if (median != 0)
          ps = Math.abs(median - value2) / median;
        r = r - 2;
      }
      // Stores the last trial's VALUE2, or 0 if the loop never ran.
      series.setDouble(index, Values.VALUE2, value2);
      // Keeps the factor at most 2/4 = 0.5 when the loop ran past length 3.
      if (r < 3)
        r = 3;
      // Adapt the filter to market conditions
      double k = 2/(r+1.0);
      // Calculate the filter values.  Smoothing the SMTH value with an adaptive EMA
      double valuef = k*smth + (1 - k)*series.getDouble(index-1, Values.FILT, 0);
      series.setDouble(index, Values.FILT, valuef);
      // Bars before 42 only hold SMTH and are never marked complete.
      series.setComplete(index);
    }
  }
