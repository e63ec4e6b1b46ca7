/*
 * Plots each bar's volume as colored bars with a moving average of the volume. initialize declares
 * the average method and period and binds VOLUME to bars and MA to a line. calculate first copies
 * the raw volume into VOLUME, then picks its color, then averages the stored VOLUME values, so the
 * copy must come before the average.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Volume as bars, in the up color when the close is at or above the previous close and in the down
 * color otherwise, with a moving average of the volume.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VOLUME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOLUME",
    label="LBL_VOLUME",
    desc="DESC_VOLUME",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class Volume extends Study
{
  public enum Values { VOLUME, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("bars", get("LBL_VOLUME"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new PathDescriptor("line", get("MA"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VOLUME"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.VOLUME, get("LBL_VOLUME")));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period"));
    // VOLUME is declared as bars rather than a path, so the per-bar colors set in calculate apply
    // to it.
    desc.declareBars(Values.VOLUME, "bars");
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.VOLUME, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.VOLUME, Values.MA);
    // Zero is passed as the maximum bottom value of the plotted range.
    desc.setMaxBottomValue(0);
    desc.setFormatMK(true);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    series.setDouble(index, Values.VOLUME, (double)series.getVolume(index));
    // The first bar has no previous close and counts as up. Equal closes also count as up, e.g.
    // closes of 10 and 10 give the up color.
    boolean up = index == 0 || series.getClose(index) >= series.getClose(index - 1);
    series.setBarColor(index, Values.VOLUME, getSettings().getColor(up ? "upColor" : "downColor"));
    // The period defaults to 20, so with the simple average MA is the mean of the last 20 stored
    // volumes.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), Values.VOLUME);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    // A bar that isBarComplete reports as not complete is left unmarked, even though its values
    // were stored.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
