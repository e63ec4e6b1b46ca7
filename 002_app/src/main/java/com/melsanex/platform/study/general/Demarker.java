/*
 * Computes the DeMarker oscillator. Each bar stores, as DEMAX and DEMIN, the positive part of the
 * high's rise and of the low's fall from the bar before. Both are averaged with the chosen method
 * and period, and the rise average over the sum of both averages is written as DEM. The helper
 * values live in the same data series that series.ma reads, so they must be stored for this bar
 * before the averages are taken.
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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * DeMark's DeMarker: the average of the highs' rises (high - previous high when positive) over the
 * averages of the rises and of the lows' falls (previous low - low when positive), from 0 to 1.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="DEMARKER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DEMARKER",
    label="LBL_DEMARKER",
    desc="DESC_DEMARKER",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class Demarker extends Study
{
  /**
   * Only DEM is exported and drawn. DEMAX and DEMIN exist so series.ma has stored values to
   * average.
   */
  public enum Values { DEM, DEMAX, DEMIN }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_DEMARKER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_DEMARKER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The guides are bounded 0 to 1 to match the output range. calculate reads neither of them.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.7, 0, 1, 0.01, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.3, 0, 1, 0.01, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.DEM, get("LBL_DEMARKER"), "method", "period"));
    desc.declarePath(Values.DEM, "line");
    desc.declareIndicator(Values.DEM, "ind");
    desc.setRangeKeys(Values.DEM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // One bar beyond the period, because each rise and fall needs the bar before it.
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar, so no rise, fall or value is stored for it.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    // A high of 105 after 102 stores 3, and a high of 100 after 102 stores 0. DEMIN does the same
    // for falls of the low.
    series.setDouble(index, Values.DEMAX, (double)Math.max(series.getHigh(index) - series.getHigh(index - 1), 0));
    series.setDouble(index, Values.DEMIN, (double)Math.max(series.getLow(index - 1) - series.getLow(index), 0));
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    int period = getSettings().getInteger("period", 14);
    Double max = series.ma(method, index, period, Values.DEMAX), min = series.ma(method, index, period, Values.DEMIN);
    // If either average is unavailable, the bar stays empty and is not marked complete.
    if (max == null || min == null) return;
    // When both averages are 0, meaning no rise and no fall in the window, the neutral 0.5 is
    // written instead of dividing by zero. Otherwise, averages of 3 and 1 give 3 / 4 = 0.75.
    series.setDouble(index, Values.DEM, max + min == 0 ? 0.5 : max / (max + min));
    series.setComplete(index);
  }
}
