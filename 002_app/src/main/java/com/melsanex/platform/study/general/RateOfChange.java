/*
 * Computes the rate of change of the chosen input over a period for each bar, scales it by 100 and
 * stores it as the single exported value. A bar that cannot yet look back a full period, or whose
 * result is not finite, is left empty and not marked complete. The plot is a line shaded above and
 * below zero, with a dashed zero guide.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Rate of Change: the percent change of the input over the period, 100 (value - value n bars
 * ago) / value n bars ago.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ROC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ROC",
    label="LBL_ROC",
    desc="DESC_ROC",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class RateOfChange extends Study
{
  /**
   * The single plotted and exported value.
   */
  public enum Values { ROC }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Default look-back is 12 bars, range 1 to 9999.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 12, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ROC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_ROC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    // Both fills are measured against 0 on the ROC line, one above and one below.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    // Input and period appear in the label and in the exported value's description.
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.ROC, get("LBL_ROC"), "input", "period"));
    desc.declarePath(Values.ROC, "line");
    desc.declareIndicator(Values.ROC, "ind");
    desc.setRangeKeys(Values.ROC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The value period bars back must exist, so period + 1 bars are needed: 13 with the default.
    setMinBars(getSettings().getInteger("period", 12) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The result of series.roc is multiplied by 100 when stored, to give a percent.
    Double roc = series.roc(index, getSettings().getInteger("period", 12), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // A null result skips the bar, and so does an infinite or NaN one, such as dividing by a zero
    // earlier value; the bar then has no ROC and is not marked complete.
    if (roc == null || roc.isInfinite() || roc.isNaN()) return;
    series.setDouble(index, Values.ROC, 100 * roc);
    series.setComplete(index);
  }
}
