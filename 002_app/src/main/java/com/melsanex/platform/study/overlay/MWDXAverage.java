/*
 * Computes an exponentially smoothed average of a chosen bar input and draws it over the price
 * chart. initialize declares the "input" and "Fac" settings and binds the single MWDX value to a
 * line and an indicator. calculate runs per bar index, reading the previous bar's stored MWDX from
 * the data series, so each result depends on the bar before it.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace = "com.melsanex",
  id = "ID_MWDX",
  rb = "com.melsanex.platform.study.nls.strings2",
  name = "NAME_MWDX_AVERAGE",
  desc = "DESC_MWDX",  
  helpLink = "http://www.trading-platform.example/studies/mwdx_average.htm",
  label = "LBL_MWDX",
  overlay = true,
  studyOverlay = true)
public class MWDXAverage extends Study
{
  enum Values { MWDX }

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    // The keys "input" and "Fac" are read back by name in calculate, so both places must change
    // together.
    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), BarInput.CLOSE)); 
    inputs.addRow(new DoubleDescriptor("Fac", get("FACTOR"), 0.2, 0.01, 0.99, 0.01));
    tab.addGroup(inputs);

    var paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_MWDX"), defaults.getLineColor(), 1, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(paths);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "Fac");
    // MWDX is the key under which calculate stores results, and the path, indicator and range
    // below all refer to it.
    desc.exportValue(new ValueDescriptor(Values.MWDX, get("LBL_MWDX"), "input", "Fac"));
    desc.declarePath(Values.MWDX, "line");
    desc.declareIndicator(Values.MWDX, "ind");
    desc.setRangeKeys(Values.MWDX);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    setMinBars(20);
  }

  @Override
  public void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no predecessor and gets no MWDX value.
    if (index <= 0) return;
    var input = getSettings().getInput("input");
    // This reduces to Fac itself, e.g. Fac 0.2 gives 2/0.2 = 10, then 10 - 1 + 1 = 10, then 2/10 =
    // 0.2.
    var f = 2 / (2 / getSettings().getDouble("Fac") - 1.0 + 1.0);        
    var series = ctx.getDataSeries();
    // A missing input reads as 0.0.
    var x = series.getDouble(index, input, 0.0);
    // exponential smoothing; the previous value falls back to the current input
    var y = f * x + (1 - f) * series.getDouble(index-1, Values.MWDX, x);
    series.setDouble(index, Values.MWDX, y);
    // Marks this bar's value as final once MWDX is stored.
    series.setComplete(index);        
  }
}
