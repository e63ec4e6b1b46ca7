/*
 * Computes a smoothed rate of change. The input is averaged with the chosen method over "period"
 * and stored as MA. SROC is the percent change of MA from its value "period2" bars earlier. The
 * study sets no signals; it exports and plots only SROC, shaded above and below zero.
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
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Fred Schutzman's Smoothed Rate of Change: the percent rate of change, over the ROC period, of a
 * moving average of the input (exponential 13 by default), which keeps the turns and drops the noise.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SROC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SROC",
    label="LBL_SROC",
    desc="DESC_SROC",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class SmoothedRateOfChange extends Study
{
  /**
   * MA is stored so later bars can read it back period2 bars later.
   */
  public enum Values { SROC, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The method defaults to EMA and the MA period to 13. The ROC period on the next row defaults
    // to 21.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period", get("MA_PERIOD"), 13, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("ROC_PERIOD"), 21, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_SROC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SROC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    // Both fills are measured against 0 on the SROC line, the same level as the middle guide.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.SROC, get("LBL_SROC"), "input", "method", "period", "period2"));
    desc.declarePath(Values.SROC, "line");
    desc.declareIndicator(Values.SROC, "ind");
    desc.setRangeKeys(Values.SROC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the MA period plus the ROC period: with defaults, 26 + 21 = 47 bars.
    setMinBars(getSettings().getInteger("period", 13) * 2 + getSettings().getInteger("period2", 21));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.EMA), index, getSettings().getInteger("period", 13), getSettings().getInput("input", Enums.BarInput.CLOSE));
    // While the average has no value, nothing is stored for the bar.
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    // The comparison is with MA period2 bars back, not with the raw input.
    Double prev = series.getDouble(index - getSettings().getInteger("period2", 21), Values.MA);
    // A missing or zero earlier average leaves the bar without SROC and incomplete, which avoids a
    // division by zero.
    if (prev == null || prev == 0) return;
    // For example, MA 105 now against 100 period2 bars ago gives 100 × 5 / 100 = 5.
    series.setDouble(index, Values.SROC, 100 * (ma - prev) / prev);
    series.setComplete(index);
  }
}
