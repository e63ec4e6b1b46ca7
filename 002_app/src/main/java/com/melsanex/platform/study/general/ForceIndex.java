/*
 * Computes a force index. Each bar's close change times its volume is stored as RAW, and a moving
 * average of RAW with the chosen method and period becomes FI. FI is drawn with fills above and
 * below zero and a dashed middle guide. The header marks volume as required, and onLoad asks for
 * twice the period in bars.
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
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Elder's Force Index: the change of the close times the volume, averaged over the period
 * (exponential 13 by default).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="FORCE_INDEX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_FORCE_INDEX",
    label="LBL_FORCE_INDEX",
    desc="DESC_FORCE_INDEX",
    menu="MENU_ALEXANDER_ELDER",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class ForceIndex extends Study
{
  /**
   * Only FI is exported. RAW exists so series.ma has stored values to average.
   */
  public enum Values { FI, RAW }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The averaging method defaults to exponential, and calculate reads it with the same fallback.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 13, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_FORCE_INDEX"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_FORCE_INDEX"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.FI, get("LBL_FORCE_INDEX"), "method", "period"));
    desc.declarePath(Values.FI, "line");
    desc.declareIndicator(Values.FI, "ind");
    desc.setRangeKeys(Values.FI);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the period gives 26 bars at the default of 13.
    setMinBars(getSettings().getInteger("period", 13) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no prior close, so RAW starts at index 1 and the average can only form after
    // that.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    // A close of 50.5 after 50.0 with volume 1000 stores 500. A falling close gives a negative
    // value, and zero volume gives 0.
    series.setDouble(index, Values.RAW, (double)(series.getClose(index) - series.getClose(index - 1)) * series.getVolume(index));
    Double fi = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 13), Values.RAW);
    // While the average is unavailable, FI is not written and the bar is not marked complete.
    if (fi == null) return;
    series.setDouble(index, Values.FI, fi);
    series.setComplete(index);
  }
}
