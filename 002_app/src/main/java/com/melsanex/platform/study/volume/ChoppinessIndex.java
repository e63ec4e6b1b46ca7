/*
 * Computes the Choppiness Index per bar into a single value, CHOP. initialize declares the period,
 * the path and indicator, and guide lines at 61.8 and 38.2. onLoad asks for period + 1 bars.
 * calculate sums the true range over the period and divides the sum by the
 * highest-high-to-lowest-low span. It then scales the log of that ratio by log10(period) into
 * 0–100.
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
 * Dreiss' Choppiness Index: 100 log10(sum of the true ranges / (highest high - lowest low)) /
 * log10(period). Near 100 the market is choppy, near 0 it trends.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="CHOPPINESS",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CHOPPINESS",
    label="LBL_CHOPPINESS",
    desc="DESC_CHOPPINESS",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class ChoppinessIndex extends Study
{
  public enum Values { CHOP }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CHOPPINESS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_CHOPPINESS"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 61.8, 0, 100, 0.1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 38.2, 0, 100, 0.1, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.CHOP, get("LBL_CHOPPINESS"), "period"));
    desc.declarePath(Values.CHOP, "line");
    desc.declareIndicator(Values.CHOP, "ind");
    desc.setRangeKeys(Values.CHOP);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // One bar more than the period, which matches the index < period test in calculate.
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 14);
    // A period below 2 would make log10(period) zero or less, and 1 gives a division by zero, so
    // no value is written.
    if (index < period || period < 2) return;
    DataSeries series = ctx.getDataSeries();
    double range = series.highest(index, period, Enums.BarInput.HIGH) - series.lowest(index, period, Enums.BarInput.LOW);
    // A window with no span would divide by zero; the bar stays empty and is not marked complete.
    if (range == 0) return;
    // Example with period 14 (log10 14 ≈ 1.146): a true range sum of twice the span gives 100 ×
    // 0.301 / 1.146 ≈ 26.3, and a sum of 14 spans gives 100.
    series.setDouble(index, Values.CHOP, 100 * Math.log10(series.sum(index, period, Enums.BarInput.TR) / range) / Math.log10(period));
    series.setComplete(index);
  }
}
