/*
 * Computes an adaptive exponential average whose smoothing weight follows a fractal dimension
 * estimated from price ranges. The dimension compares the high-low range of the whole period with
 * the ranges of its two halves. initialize registers the input and period settings and binds the
 * single output to a path and indicator; onLoad sets the bar minimum to the period. calculate then
 * blends each bar's price into the previous bar's filtered value.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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
    id="ID_FRAMA", 
    rb="com.melsanex.platform.study.nls.strings2", 
    label="LBL_FRAMA", 
    name="NAME_FRACTAL_ADAPTIVE_MOVING_AVERAGE", 
    desc="DESC_FRAMA", 
    menu="MENU_JOHN_EHLERS", 
    helpLink="http://www.charting.example/studies/fractal_adaptive_moving_average.htm",
    signals=false, 
    overlay=true, 
    studyOverlay=true)
public class FractalAdaptiveMovingAverage extends Study
{
  enum Values { FILT }

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.MIDPOINT));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 16, 1, 9999, 1));
    tab.addGroup(inputs);
    
    final SettingGroup indicatorSettings = new SettingGroup(get("PATH_INDICATOR"));
    indicatorSettings.addRow(new PathDescriptor("line", get("LBL_FRAMA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    indicatorSettings.addRow(new IndicatorDescriptor("ind", get("IND"),  defaults.getLineColor(), null, false, true, true));
    tab.addGroup(indicatorSettings);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.FILT, get("LBL_FRAMA"), "input", "period"));
    desc.declarePath(Values.FILT, "line");
    desc.declareIndicator(Values.FILT, "ind");
    desc.setRangeKeys(Values.FILT);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults) 
  {
    setMinBars(getSettings().getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    int period = getSettings().getInteger("period");
    // No value is written until the full period of bars is available.
    if (index < period) return;
    Object input = getSettings().getInput("input", Enums.BarInput.MIDPOINT);
    
    DataSeries series = ctx.getDataSeries();
    double price = series.getDouble(index, input, 0.0);
    // The previous bar has no stored value on the first computed bar, so the current price is used
    // as the seed and the first output equals the price.
    double filt = series.getDouble(index-1, Values.FILT, price);
    
    // Average high-low range per bar across the whole period.
    double True = (series.highest(index, period, Enums.BarInput.HIGH)-series.lowest(index, period, Enums.BarInput.LOW)) / period;
    
    // Integer division: an odd period of 17 gives halves of 8, so one bar of the full window is in
    // neither half.
    int period2 = period / 2;
    double hh = series.highest(index, period2, Enums.BarInput.HIGH);
    double ll = series.lowest(index, period2, Enums.BarInput.LOW);

    // Starting at index minus period2 places this window on the older half, directly before the
    // recent one.
    double hh2 = series.highest(index - period2, period2, Enums.BarInput.HIGH);
    double ll2 = series.lowest(index - period2, period2, Enums.BarInput.LOW);
    double Filt1 = (hh-ll)/period2; 
    double Filt2 = (hh2-ll2)/period2;  
    
    double Dim = 0;
    // Dim is the base-2 log of (Filt1+Filt2)/True, and stays 0 if any range is zero; halves
    // summing to twice True give 1, four times True gives 2.
    if (Filt1 > 0 && Filt2 > 0 && True > 0) Dim=(Math.log(Filt1+Filt2)-Math.log(True))/Math.log(2);
    // Dim 1 gives Alpha 1 and Dim 2 gives about 0.01, while Dim 0 gives about 99.5, which the
    // clamp below cuts to 1.
    double Alpha = Math.exp(-4.6*(Dim-1));
    // Clamping keeps the weight between 0.01 and 1, so every output lies between the new price and
    // the previous value.
    if (Alpha < .01) Alpha = 0.01;
    if (Alpha > 1) Alpha = 1;
    
    // One exponential smoothing step: Alpha 1 follows price exactly, while 0.01 moves only 1% of
    // the way toward it.
    filt = Alpha*price+(1-Alpha)*filt;
    series.setDouble(index, Values.FILT, filt);
    
    series.setComplete(index);
  }
}
