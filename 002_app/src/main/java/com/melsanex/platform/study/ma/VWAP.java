/*
 * Computes the volume weighted average price of each session and bands around it, keeping running
 * sums per bar under hidden keys. For each bar, calculate reads the price and volume and stores
 * the start of the bar's day. When the previous bar has the same day, it adds price times volume,
 * price squared times volume and volume to that bar's sums. It then divides to get the average and
 * uses the same sums for the deviation. Because each bar's sums build on the previous bar's, bars
 * must be calculated in order.
 */
package com.melsanex.platform.study.ma;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The volume weighted average price of the session: the running sum of price times volume over
 * the running volume, restarted at the first bar of each day. The bands lie the chosen number of
 * volume weighted standard deviations above and below it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VWAP",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VWAP",
    label="LBL_VWAP",
    desc="DESC_VWAP",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true,
    requiresVolume=true)
public class VWAP extends Study
{
  public enum Values { VWAP, TOP, BOTTOM }
  /**
   * DAY is the start of the bar's day, and PV, PV2 and V are the running sums of price times
   * volume, price squared times volume and volume; none of them is exported or drawn.
   */
  private enum Keys { DAY, PV, PV2, V }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.TP));
    inputs.addRow(new DoubleDescriptor("stdDev", get("STD_DEV"), 2, 0.1, 10, 0.1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_VWAP"), defaults.getOrange(), 1.5f, null, true, true, false));
    paths.addRow(new PathDescriptor("line2", get("TOP_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("input");
    desc.exportValue(new ValueDescriptor(Values.VWAP, get("LBL_VWAP"), "input"));
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "input", "stdDev"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "input", "stdDev"));
    desc.declarePath(Values.VWAP, "line");
    desc.declarePath(Values.TOP, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.declareIndicator(Values.VWAP, "ind");
    desc.setRangeKeys(Values.VWAP);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.TP);
    // The third argument is the value used when none is stored, here 0.
    double price = series.getDouble(index, input, 0);
    double vol = series.getVolume(index);
    // The day key comes from the instrument's start of day for the bar's start time, with the
    // regular-hours flag passed in, so the sums restart wherever that start changes.
    long day = ctx.getInstrument().getStartOfDay(series.getStartTime(index), ctx.isRTH());
    series.setValue(index, Keys.DAY, day);
    // The sums carry on from the previous bar of the same day; a new day starts them again.
    boolean sameDay = index > 0 && Long.valueOf(day).equals(series.getValue(index - 1, Keys.DAY));
    double pv = price * vol + (sameDay ? series.getDouble(index - 1, Keys.PV, 0) : 0);
    double pv2 = price * price * vol + (sameDay ? series.getDouble(index - 1, Keys.PV2, 0) : 0);
    double v = vol + (sameDay ? series.getDouble(index - 1, Keys.V, 0) : 0);
    series.setDouble(index, Keys.PV, pv);
    series.setDouble(index, Keys.PV2, pv2);
    series.setDouble(index, Keys.V, v);
    // With no volume yet in the day the average is undefined. The sums are still stored so later
    // bars can build on them, but no values are set and the bar is not marked complete.
    if (v == 0) return;
    double vwap = pv / v;
    // Volume weighted variance: E[p^2] - E[p]^2.
    double dev = Math.sqrt(Math.max(0, pv2 / v - vwap * vwap)) * getSettings().getDouble("stdDev", 2);
    series.setDouble(index, Values.VWAP, vwap);
    series.setDouble(index, Values.TOP, vwap + dev);
    series.setDouble(index, Values.BOTTOM, vwap - dev);
    series.setComplete(index);
  }
}
