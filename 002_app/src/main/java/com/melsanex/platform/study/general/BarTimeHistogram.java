/*
 * calculate stores each bar's end time less its start time, converted to seconds, under SECONDS.
 * initialize declares that value as bars with an indicator and no settings. There is no warm-up,
 * since each bar needs only its own two times.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The time each bar took to form, in seconds (end time - start time), as bars. With tick, volume or
 * range bars it shows how fast the market trades.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BAR_TIME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BAR_TIME",
    label="LBL_BAR_TIME",
    desc="DESC_BAR_TIME",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class BarTimeHistogram extends Study
{
  public enum Values { SECONDS }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_BAR_TIME"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_BAR_TIME"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    // Called with no settings, as the study has no inputs to show in its label.
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.SECONDS, get("LBL_BAR_TIME")));
    desc.declareBars(Values.SECONDS, "bars");
    desc.declareIndicator(Values.SECONDS, "ind");
    desc.setRangeKeys(Values.SECONDS);
    desc.setMaxBottomValue(0);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Dividing by 1000.0 turns the millisecond difference into a double number of seconds without
    // integer truncation; 90,500 gives 90.5.
    series.setDouble(index, Values.SECONDS, (series.getEndTime(index) - series.getStartTime(index)) / 1000.0);
    // Only a finished bar is marked complete; the bar still forming gets a value but is left
    // incomplete.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
