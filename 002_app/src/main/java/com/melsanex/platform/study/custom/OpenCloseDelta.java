/*
 * Each bar's calculate stores close minus open under DELTA, paints that bar with the upColor or
 * downColor setting, then averages the stored DELTA values with the chosen method and period into
 * MA. The setting keys declared in initialize are the strings calculate reads back through
 * getSettings, so the two methods must stay in step. DELTA is declared as bars and MA as a line,
 * each with its own indicator.
 */
package com.melsanex.platform.study.custom;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The body of each bar, close less open, as bars in the up or down color, with a moving average of it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OPEN_CLOSE_DELTA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OC_DELTA",
    label="LBL_OC_DELTA",
    desc="DESC_OC_DELTA",
    menu="MENU_CUSTOM",
    overlay=false,
    studyOverlay=true)
public class OpenCloseDelta extends Study
{
  /**
   * Keys of the two stored values; DELTA also serves as the input series of the moving average.
   */
  public enum Values { DELTA, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The defaults here, SMA and 10, match the fallbacks calculate passes to getMAMethod and
    // getInteger.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 10, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("bars", get("LBL_OC_DELTA"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new PathDescriptor("line", get("MA"), defaults.getBlue(), 1.0f, null, true, false, true));
    // upColor and downColor are looked up by these names in calculate to color each delta bar.
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_OC_DELTA"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getBlue(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.DELTA, get("LBL_OC_DELTA"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period"));
    desc.declareBars(Values.DELTA, "bars");
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.DELTA, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.DELTA, Values.MA);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    double delta = series.getClose(index) - series.getOpen(index);
    // DELTA is stored before the average is taken, because the average on the following lines
    // reads DELTA up to and including this index.
    series.setDouble(index, Values.DELTA, delta);
    // A zero delta takes the up color; for open 100 and close 98.5 the delta is -1.5 and the bar
    // gets the down color.
    series.setBarColor(index, Values.DELTA, getSettings().getColor(delta >= 0 ? "upColor" : "downColor"));
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 10), Values.DELTA);
    // When ma returns null nothing is written, leaving MA empty at this index while DELTA is still
    // set.
    if (ma != null) series.setDouble(index, Values.MA, ma);
    // Completion waits for the bar itself, since a forming bar's close, and with it the delta and
    // the average, can still change.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
