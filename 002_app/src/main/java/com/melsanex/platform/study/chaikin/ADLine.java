/*
 * Computes the Accumulation/Distribution line bar by bar, each value built on the one stored for
 * the bar before. The value is exported under AD, drawn as a path with an axis indicator, and used
 * for the range keys.
 */
package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chaikin's Accumulation/Distribution Line: the running sum of volume times the money flow
 * multiplier ((close - low) - (high - close)) / (high - low) of each bar.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AD_LINE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AD_LINE",
    label="LBL_AD_LINE",
    desc="DESC_AD_LINE",
    menu="MENU_MARC_CHAIKIN",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class ADLine extends Study
{
  public enum Values { AD }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_AD_LINE"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_AD_LINE"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.AD, get("LBL_AD_LINE")));
    desc.declarePath(Values.AD, "line");
    desc.declareIndicator(Values.AD, "ind");
    desc.setRangeKeys(Values.AD);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Adds this bar's money flow multiplier times its volume to the previous bar's stored AD, read
    // with 0 as the default when none is stored. A multiplier of 0.5 on volume 1000 raises the
    // line by 500. Because each value builds on the last, every earlier AD value feeds into every
    // later one.
    series.setDouble(index, Values.AD, series.getDouble(index - 1, Values.AD, 0) + series.mfm(index) * series.getVolume(index));
    // Every bar is marked complete, since the running sum needs no warm-up window.
    series.setComplete(index);
  }
}
