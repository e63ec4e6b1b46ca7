/*
 * Tracks the highest high and lowest low seen so far. Each bar stores them as two series values,
 * plotted as two paths with indicators. calculate runs once per bar index and reads the previous
 * bar's stored extremes, so it relies on bar index-1 being calculated before bar index.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_CTHL",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CONTRACT_HI_LOW",
    label="LBL_CTHL",
    desc="DESC_CTHL",
    helpLink="http://www.studyhelp.example/studies/contract_hi_low.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class ContractHiLow extends Study
{
  /**
   * Keys for the running high and running low stored on each bar.
   */
  enum Values { CONHI, CONLOW };

  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();

    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var path = new SettingGroup(get("PATHS"));
    path.addRow(new PathDescriptor("line", get("HIGH"), defaults.getRed(), 1f, null, true, true, true));
    path.addRow(new PathDescriptor("line2", get("LOW"), defaults.getLineColor(), 1f, null, true, true, true));
    tab.addGroup(path);

    var inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("HIGH"), defaults.getRed(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("LOW"), null, null, false, true, true));
    tab.addGroup(inds);

    var desc = new RuntimeDescriptor();

    // No settings are passed, so the study label carries no parameters.
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.CONHI, get("HIGH")));
    desc.exportValue(new ValueDescriptor(Values.CONLOW, get("LOW")));
    desc.declarePath(Values.CONHI, "line");
    desc.declarePath(Values.CONLOW, "line2");
    desc.declareIndicator(Values.CONHI, "ind");
    desc.declareIndicator(Values.CONLOW, "ind2");
    desc.setRangeKeys(Values.CONHI, Values.CONLOW);
    setRuntimeDescriptor(desc);
  }

  public void onLoad(Defaults defaults)
  {
    setMinBars(20);
  }

  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous bar, so it starts the extremes from its own high and low and every
    // later bar carries them forward.
    DataSeries series = ctx.getDataSeries();
    double high = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double low = series.getDouble(index, Enums.BarInput.LOW, 0);
    // Example: previous stored high 105, current high 107, so 107 is stored; a current high of 103
    // leaves 105 in place.
    double conHi = series.getDouble(index-1, Values.CONHI, high);
    double conLow = series.getDouble(index-1, Values.CONLOW, low);

    if (high > conHi) conHi = high;
    // Strict comparisons, so an equal low keeps the carried value, which is the same number
    // anyway.
    if (low < conLow) conLow = low;

    series.setDouble(index, Values.CONHI, conHi);
    // Both extremes are written on every bar so the next bar can read them as its starting point.
    series.setDouble(index, Values.CONLOW, conLow);

    series.setComplete(index);
  }
}
