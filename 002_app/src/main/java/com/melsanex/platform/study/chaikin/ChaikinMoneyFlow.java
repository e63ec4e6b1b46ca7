/*
 * Computes Chaikin Money Flow for each bar: the summed money flow volume of the last period bars
 * divided by their summed volume. Each bar first stores its own money flow volume under MFV. Once
 * a full window exists, the MFV sum over it is divided by the summed raw volume and stored under
 * CMF. CMF is exported, drawn as a line with an indicator, and shaded above and below zero.
 */
package com.melsanex.platform.study.chaikin;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chaikin Money Flow: over the period, the sum of volume times the money flow multiplier (see
 * ADLine) over the sum of volume, from -1 to 1.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="CMF",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMF",
    label="LBL_CMF",
    desc="DESC_CMF",
    menu="MENU_MARC_CHAIKIN",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class ChaikinMoneyFlow extends Study
{
  public enum Values { CMF, MFV }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CMF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_CMF"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.CMF, get("LBL_CMF"), "period"));
    desc.declarePath(Values.CMF, "line");
    desc.declareIndicator(Values.CMF, "ind");
    desc.setRangeKeys(Values.CMF);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 20);
    // Stored for every bar, even before the first full window, so that the sum below finds values
    // for every bar in its window.
    series.setDouble(index, Values.MFV, (double)(series.mfm(index) * series.getVolume(index)));
    // A window of period bars ending at index needs index to be at least period - 1, so with
    // period 20 the first value is at index 19.
    if (index < period - 1) return;
    double vol = 0;
    // Sums the volume of the same bars that the MFV sum covers, from index - period + 1 through
    // index.
    for (int i = index - period + 1; i <= index; i++) vol += series.getVolume(i);
    // A window with no volume gets no value and stays incomplete, rather than being divided by
    // zero.
    if (vol == 0) return;
    // Example with period 3: MFV of 100, -50 and 200 over volumes of 400, 300 and 300 gives 250 /
    // 1000 = 0.25.
    series.setDouble(index, Values.CMF, series.sum(index, period, Values.MFV) / vol);
    series.setComplete(index);
  }
}
