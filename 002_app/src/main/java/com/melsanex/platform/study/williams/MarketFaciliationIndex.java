/*
 * Computes the Market Facilitation Index bar by bar from the high, low and volume, stores it, and
 * colors it from two comparisons with the previous bar: the stored index and the raw volume. Bars
 * with no volume are skipped. A bar is marked complete only once isBarComplete reports it.
 */
package com.melsanex.platform.study.williams;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Bill Williams' Market Facilitation Index: the range of the bar per unit of volume, (high - low) /
 * volume, as bars colored by how it and the volume changed from the bar before: both up (green), both
 * down (fade), the index up and the volume down (fake), the index down and the volume up (squat).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MKT_FAC_INDEX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MFI_BW",
    label="LBL_MFI_BW",
    desc="DESC_MFI_BW",
    menu="MENU_BILL_WILLIAMS",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class MarketFaciliationIndex extends Study
{
  public enum Values { MFI }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_MFI_BW"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new ColorDescriptor("greenColor", get("GREEN"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("fadeColor", get("FADE"), defaults.getBrown()));
    paths.addRow(new ColorDescriptor("fakeColor", get("FAKE"), defaults.getBlue()));
    paths.addRow(new ColorDescriptor("squatColor", get("SQUAT"), defaults.getPurple()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MFI_BW"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.MFI, get("LBL_MFI_BW")));
    desc.declareBars(Values.MFI, "bars");
    desc.declareIndicator(Values.MFI, "ind");
    desc.setRangeKeys(Values.MFI);
    // With volume positive and the high at least the low, the stored index is never below zero.
    desc.setMaxBottomValue(0);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    long vol = series.getVolume(index);
    // Zero volume would divide by zero, so such a bar gets no value, no color and no completion
    // mark.
    if (vol == 0) return;
    // For example, high 105, low 101 and volume 2000 give 4 / 2000 = 0.002.
    double mfi = (series.getHigh(index) - series.getLow(index)) / vol;
    series.setDouble(index, Values.MFI, mfi);
    // A previous bar with zero volume has no stored index to compare with, so no color is set on
    // this bar.
    if (index > 0 && series.getVolume(index - 1) > 0)
    {
      // Both must rise strictly to count as up; an unchanged index or volume counts as down.
      boolean mfiUp = mfi > series.getDouble(index - 1, Values.MFI, mfi), volUp = vol > series.getVolume(index - 1);
      series.setBarColor(index, Values.MFI, getSettings().getColor(mfiUp ? (volUp ? "greenColor" : "fakeColor") : (volUp ? "squatColor" : "fadeColor")));
    }
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
