/*
 * Computes the average true range by averaging the true range input over the period with a
 * selectable method, SMMA by default. initialize declares the method and period settings and
 * exports one value, ATR, bound to a line and an indicator. onLoad sets the minimum bar count, and
 * calculate stores ATR and marks the bar complete only when the average exists.
 */
package com.melsanex.platform.study.wilder;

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

/** Wilder's Average True Range: the true range averaged over the period (Wilder's smoothing by default). */
@StudyHeader(
    namespace="com.melsanex",
    id="ATR",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ATR",
    label="LBL_ATR",
    desc="DESC_ATR",
    menu="MENU_WELLES_WILDER",
    overlay=false,
    studyOverlay=true)
public class ATR extends Study
{
  public enum Values { ATR }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The period is limited to 1 through 999, defaulting to 14.
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMMA), new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_ATR"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.ATR, get("LBL_ATR"), "method", "period"));
    desc.declarePath(Values.ATR, "line");
    desc.declareIndicator(Values.ATR, "ind");
    desc.setRangeKeys(Values.ATR);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Twice the period, 28 bars with the default 14.
    setMinBars(getSettings().getInteger("period", 14) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The true range comes from Enums.BarInput.TR, so the series supplies it directly and nothing
    // intermediate is stored.
    Double atr = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMMA), index, getSettings().getInteger("period", 14), Enums.BarInput.TR);
    // Without an average, the bar gets no ATR and is not marked complete.
    if (atr == null) return;
    series.setDouble(index, Values.ATR, atr);
    series.setComplete(index);
  }
}
