/*
 * Computes an adaptive moving average of the chosen input, one bar at a time from the previous
 * bar's value. Each step closes the gap to the price by gap / (k * N * (price / MD)^4), so its
 * speed depends on the settings and on the ratio of price to average. The ratio term makes the
 * step larger when the price is below the average and smaller when it is above.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * John McGinley's Dynamic: an average that speeds up when the price runs away from it,
 * MD = MD1 + (P - MD1) / (k N (P / MD1)^4), k = 0.6 by default.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MCGINLEY",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MCGINLEY",
    label="LBL_MCGINLEY",
    desc="DESC_MCGINLEY",
    menu="MENU_MOVING_AVERAGE",
    overlay=true,
    studyOverlay=true)
public class McGinleyDynamic extends Study
{
  public enum Values { MD }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // k scales the whole divisor, so raising it slows the average just as raising the period does.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1), new DoubleDescriptor("k", get("CONSTANT"), 0.6, 0.01, 10, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MCGINLEY"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MCGINLEY"), defaults.getLineColor(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "k");
    desc.exportValue(new ValueDescriptor(Values.MD, get("LBL_MCGINLEY"), "input", "period", "k"));
    desc.declarePath(Values.MD, "line");
    desc.declareIndicator(Values.MD, "ind");
    desc.setRangeKeys(Values.MD);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum number of bars equals the period.
    setMinBars(getSettings().getInteger("period", 14));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Read without a default; a bar with no input value is skipped and left incomplete.
    Double price = series.getDouble(index, getSettings().getInput("input", Enums.BarInput.CLOSE));
    if (price == null) return;
    // A null or zero previous value makes the price seed the average, and the zero check also
    // keeps price / prev from dividing by zero.
    Double prev = series.getDouble(index - 1, Values.MD);
    // The first value is the price itself.
    double md = prev == null || prev == 0 ? price : prev + (price - prev) / (getSettings().getDouble("k", 0.6) * getSettings().getInteger("period", 14) * Math.pow(price / prev, 4));
    series.setDouble(index, Values.MD, md);
    series.setComplete(index);
  }
}
