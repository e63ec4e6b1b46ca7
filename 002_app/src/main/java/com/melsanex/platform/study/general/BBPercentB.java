/*
 * calculate builds the bands from the simple average and standard deviation of the input over
 * period. It widens the deviation by the stdDev multiplier and stores where the input sits between
 * the bands under PERCENT_B. onLoad asks for one period of bars. initialize declares those
 * settings and guides at 1, 0.5 and 0.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bollinger's %B: where the input stands within the Bollinger Bands, (value - lower band) / (upper band -
 * lower band). 1 is on the upper band, 0 on the lower one.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BB_PERCENT",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BB_PERCENT",
    label="LBL_BB_PERCENT",
    desc="DESC_BB_PERCENT",
    menu="MENU_BANDS",
    overlay=false,
    studyOverlay=true)
public class BBPercentB extends Study
{
  public enum Values { PERCENT_B }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    // The multiplier's default of 2 matches the fallback calculate passes to getDouble.
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_BB_PERCENT"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_BB_PERCENT"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // Guides at 1, 0.5 and 0 mark where the input sits on the upper band, the middle band and the
    // lower band.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1, -10, 10, 0.1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.5, -10, 10, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0, -10, 10, 0.1, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "stdDev");
    desc.exportValue(new ValueDescriptor(Values.PERCENT_B, get("LBL_BB_PERCENT"), "input", "period", "stdDev"));
    desc.declarePath(Values.PERCENT_B, "line");
    desc.declareIndicator(Values.PERCENT_B, "ind");
    desc.setRangeKeys(Values.PERCENT_B);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The average and the deviation each need one full period of bars.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 20);
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Double ma = series.sma(index, period, input), std = series.std(index, period, input);
    Double value = series.getDouble(index, input);
    // A zero deviation makes the band width zero and the division below undefined, so flat windows
    // get no value.
    if (ma == null || std == null || value == null || std == 0) return;
    double dev = std * getSettings().getDouble("stdDev", 2);
    // The lower band is ma - dev and the band width is 2 * dev. With ma 100, std 2 and multiplier
    // 2, dev is 4, so value 102 gives (102 - 96) / 8 = 0.75. Values above the upper band exceed 1,
    // and values below the lower band go under 0.
    series.setDouble(index, Values.PERCENT_B, (value - (ma - dev)) / (2 * dev));
    series.setComplete(index);
  }
}
