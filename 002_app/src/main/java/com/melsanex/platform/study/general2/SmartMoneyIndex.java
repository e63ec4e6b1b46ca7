/*
 * Keeps a running total in which each bar adds its own move from open to close and subtracts its
 * opening gap from the previous close. The total is carried forward through the stored SMI of the
 * previous bar, so bars must be computed in order. A moving average of the chosen method is then
 * taken over the SMI series and drawn as a second, dashed line.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Smart Money Index: the running sum of each bar's move from open to close less its opening gap
 * from the previous close: the first move is taken as emotional, the last as informed.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="SMART_MONEY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SMART_MONEY",
    label="LBL_SMART_MONEY",
    desc="DESC_SMART_MONEY",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class SmartMoneyIndex extends Study
{
  public enum Values { SMI, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The method and period apply only to the average line; the SMI itself has no settings.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_SMART_MONEY"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SMART_MONEY"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.SMI, get("LBL_SMART_MONEY"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period"));
    desc.declarePath(Values.SMI, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.SMI, "ind");
    // Both keys are range keys, so the scale covers the SMI and its average together.
    desc.setRangeKeys(Values.SMI, Values.MA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Two bars are the least that give one gap from a previous close.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous close, so it gets no SMI, and the total starts on bar 1.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    double open = series.getOpen(index);
    // The default of 0 starts the total at bar 1. For example, a previous close of 100, an open of
    // 102 and a close of 101 give 0 - 2 + (101 - 102) = -3.
    double smi = series.getDouble(index - 1, Values.SMI, 0) - (open - series.getClose(index - 1)) + (series.getClose(index) - open);
    series.setDouble(index, Values.SMI, smi);
    // The average returns null until enough SMI values exist, and MA is left unset on those bars.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), Values.SMI);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    series.setComplete(index);
  }
}
