/*
 * Computes a triple-smoothed overlay by chaining six moving averages of one configurable method,
 * blending each pair with the volume factor. initialize builds the settings tab and declares T3 as
 * the only exported value, drawn as a path and an indicator. onLoad requests enough history for
 * all six averages. calculate runs per bar and writes every intermediate stage into that bar's
 * data series, so the next stage can average the stored values, and each stage starts only once
 * the index has passed one more multiple of the period.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Adaptive Smoothing Indicator (T3): three stages of double smoothing, each stage blending a single and a
 * double smoothed average of its input using the Volume Factor.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_ASI_T3",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ADAPTIVE_SMOOTHING_INDICATOR_T3",
    label="LBL_ASIT3",
    desc="DESC_ASIT3",
    menu="MENU_OVERLAYS",
    helpLink="http://www.charting-studies.example/studies/adaptive_smoothing_indicator.htm",
    requiresVolume = true,
    signals = false,
    overlay=true,
    studyOverlay=true)
public class AdaptiveSmoothingIndicator extends Study
{
  /**
   * Keys for the series slots; every value except T3 is an intermediate result, stored only so a
   * later average can read it back.
   */
  enum Values { EMA1, EMA2, GD1, EMA3, EMA4, GD2, EMA5, EMA6, T3 }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // The period defaults to 34 and can be set from 1 to 999 in steps of 1.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 34, 1, 999, 1));
    // The volume factor defaults to 0.5 and can be set from 0.01 to 1.0; it weights the
    // extrapolation in each blend.
    inputs.addRow(new DoubleDescriptor("volFac", get("VOLUME_FACTOR"), 0.5, 0.01, 1.0, 0.01));
    tab.addGroup(inputs);

    SettingGroup plots = new SettingGroup(get("PATH_INDICATOR"));
    plots.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, true, true));
    plots.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(plots);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.T3, get("LBL_ASIT3"), "input", "method", "period", "volFac"));
    desc.setLabelSettings("input", "method", "period", "volFac");
    desc.declarePath(Values.T3, "line");
    desc.declareIndicator(Values.T3, "ind");
    desc.setRangeKeys(Values.T3);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period = getSettings().getInteger("period");
    // Six chained averages each need a full period of the previous stage, so the default period of
    // 34 asks for 204 bars.
    setMinBars(period*6);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object inputVal = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    int length = getSettings().getInteger("period");
    // The first average needs length bars of input. Each later stage is gated at the next
    // multiple, so it always has length stored values of the stage before it.
    if (index < length) return;
    double vFac = getSettings().getDouble("volFac");

    DataSeries series = ctx.getDataSeries();
    Double ema1 = series.ma(method, index, length, inputVal);
    series.setDouble(index, Values.EMA1, ema1);
    if (index < 2*length) return;
    Double ema2 = series.ma(method, index, length, Values.EMA1);
    series.setDouble(index, Values.EMA2, ema2);

    // The average comes back as a Double, so either stage may be missing; the blend is skipped
    // rather than unboxing a null.
    if (ema1 == null || ema2 == null) return;
    // With vFac 0.5, ema1 10 and ema2 8, gd1 = 10*1.5 - 8*0.5 = 11, which pushes past the single
    // average in the direction of its lead over the double average.
    double gd1 = ema1*(1+vFac) - ema2*vFac;
    series.setDouble(index, Values.GD1, gd1);
    if (index < 3*length) return;
    Double ema3 = series.ma(method, index, length, Values.GD1);
    series.setDouble(index, Values.EMA3, ema3);
    if (index < 4*length) return;
    Double ema4 = series.ma(method, index, length, Values.EMA3);
    series.setDouble(index, Values.EMA4, ema4);

    if (ema3 == null || ema4 == null) return;
    double gd2 = ema3 *(1+vFac) - ema4*vFac;
    series.setDouble(index, Values.GD2, gd2);
    if (index < 5*length) return;
    Double ema5 = series.ma(method, index, length, Values.GD2);
    series.setDouble(index, Values.EMA5, ema5);
    if (index < 6*length) return;
    Double ema6 = series.ma(method, index, length, Values.EMA5);
    series.setDouble(index, Values.EMA6, ema6);

    if (ema5 == null || ema6 == null) return;
    double t3 = ema5*(1+vFac) - ema6*vFac;
    series.setDouble(index, Values.T3, t3);
    // Only bars that reach a stored T3 value are marked complete; every earlier return leaves the
    // bar unmarked.
    series.setComplete(index);
  }
}
