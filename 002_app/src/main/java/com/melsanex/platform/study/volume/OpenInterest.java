/*
 * Copies each bar's open interest into OI, which is shown as bars and as an indicator. calculate
 * does no arithmetic, so each bar stands alone and needs no earlier bar.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The open interest of each bar, as bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OPEN_INTEREST",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OPEN_INTEREST",
    label="LBL_OPEN_INTEREST",
    desc="DESC_OPEN_INTEREST",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true)
public class OpenInterest extends Study
{
  public enum Values { OI }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    // The "bars" path is tied to OI by declareBars below.
    paths.addRow(new PathDescriptor("bars", get("LBL_OPEN_INTEREST"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_OPEN_INTEREST"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.OI, get("LBL_OPEN_INTEREST")));
    desc.declareBars(Values.OI, "bars");
    desc.declareIndicator(Values.OI, "ind");
    desc.setRangeKeys(Values.OI);
    desc.setMaxBottomValue(0);
    desc.setFormatMK(true);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The open interest is stored as a double so it can go through setDouble.
    series.setDouble(index, Values.OI, (double)series.getOpenInterest(index));
    // Only a finished bar is marked complete, so the bar still forming is read again on updates.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
