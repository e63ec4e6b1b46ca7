/*
 * Computes On Balance Volume and its moving average. calculate adds or subtracts the bar's volume
 * from the previous OBV by the sign of the close change, and stores the result. It then averages
 * the stored OBV values with the chosen method and period. Each bar reads the OBV of the bar
 * before, so bars must be calculated in order. The first bar starts at 0.
 */
package com.melsanex.platform.study.volume;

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
 * Granville's On Balance Volume: the running sum of the volume, added on bars that close higher and
 * subtracted on bars that close lower, with a moving average of it.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OBV",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OBV",
    label="LBL_OBV",
    desc="DESC_OBV",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class OnBalanceVolume extends Study
{
  public enum Values { OBV, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_OBV"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_OBV"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    // The label shows the MA method and period; OBV itself has no inputs.
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.OBV, get("LBL_OBV")));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period"));
    desc.declarePath(Values.OBV, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.OBV, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.OBV, Values.MA);
    desc.setFormatMK(true);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    double obv = 0;
    if (index > 0)
    {
      double diff = series.getClose(index) - series.getClose(index - 1);
      // signum makes an unchanged close add nothing. Example: a close going from 10 to 11 on
      // volume 500 adds 500, and a drop subtracts 500. A missing previous OBV reads as 0.
      obv = series.getDouble(index - 1, Values.OBV, 0) + Math.signum(diff) * series.getVolume(index);
    }
    series.setDouble(index, Values.OBV, obv);
    // The average runs over the stored OBV values, so it must come after setDouble. When ma gives
    // null, MA is left unset for that bar.
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period", 20), Values.OBV);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    // Every bar is marked complete, including one still forming.
    series.setComplete(index);
  }
}
