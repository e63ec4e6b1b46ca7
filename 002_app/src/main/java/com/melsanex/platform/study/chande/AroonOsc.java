/*
 * Plots the Aroon oscillator in its own pane. initialize builds the settings: the period, the line
 * and indicator, three guides, and two fills measured against the middle guide. It also declares
 * OSC as the exported and plotted value. onLoad sets the bar minimum from the period, and
 * calculate fills OSC one bar at a time from Aroon.aroon. onLoad and calculate both read the
 * settings key "period" declared in initialize, with the same default of 25, so the three must
 * stay in step.
 */
package com.melsanex.platform.study.chande;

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
 * The Aroon Oscillator: Aroon Up less Aroon Down (see Aroon), from -100 to 100. Above zero the
 * highs are more recent than the lows.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="AROON_OSC",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_AROON_OSC",
    label="LBL_AROON_OSC",
    desc="DESC_AROON_OSC",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true)
public class AroonOsc extends Study
{
  /**
   * The single output key. The exported value, path, indicator and range keys in initialize all
   * point at it.
   */
  public enum Values { OSC }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 25, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_AROON_OSC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_AROON_OSC"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100, 100, 1, true));
    var shading = tab.addGroup(get("SHADING"));
    // Both fills lie between the middle guide (0 by default) and the line: one where the line is
    // above the guide, one where it is below. They find the guide and the path by their string
    // keys, so renaming either key means changing these strings too.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.OSC, get("LBL_AROON_OSC"), "period"));
    desc.declarePath(Values.OSC, "line");
    desc.declareIndicator(Values.OSC, "ind");
    desc.setRangeKeys(Values.OSC);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is one bar more than the period, for example 26 for the default 25. It agrees with
    // calculate, whose first value lands at index period, the period+1-th bar.
    setMinBars(getSettings().getInteger("period", 25) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 25);
    // Indexes below the period stay empty. With period 25, bars 0 to 24 get no value and bar 25
    // gets the first.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    double[] aroon = Aroon.aroon(series, index, period);
    // Element 0 less element 1 gives the oscillator, so 80 and 20 give 60 and 20 and 80 give -60.
    series.setDouble(index, Values.OSC, aroon[0] - aroon[1]);
    // The bar is marked complete only after its value is stored.
    series.setComplete(index);
  }
}
