/*
 * Draws a moving average of a chosen input together with two retracement lines taken from the
 * highest high and lowest low over a second lookback. initialize builds the settings tabs and the
 * runtime descriptor, which binds each Values key to its path and indicator settings. onLoad sets
 * the bar minimum from the two periods. calculate then runs per bar, reading every setting afresh
 * and writing the three values at that bar's index.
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

@StudyHeader(
    namespace="com.melsanex", 
    id="ID_FBCR", 
    rb="com.melsanex.platform.study.nls.strings2", 
    name="NAME_FIBONACCI_RETRACE", 
    label="LBL_FBCR", 
    desc="DESC_FBCR", 
    helpLink="http://www.charting.example/studies/fibonacci_retrace.htm",
    requiresVolume = false, 
    studyOverlay = true, 
    signals = false, 
    overlay = true)
public class FibonacciRetrace extends Study
{
  /**
   * Keys for the per-bar values; the same keys link calculate's output to the paths, indicators
   * and range declared in initialize.
   */
  enum Values { MA, HRET, LRET }

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 15, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("H_L_PERIOD"), 50, 1, 999, 1));    
    // Retracement factor, limited to 0.01 through 1.0; above 0.5 the high retracement falls below
    // the low one.
    inputs.addRow(new DoubleDescriptor("Retrace", get("RET_FAC"), 0.382, 0.01, 1.0, 0.01));
    tab.addGroup(inputs);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup midLine = new SettingGroup(get("PATHS"));
    midLine.addRow(new PathDescriptor("line", get("MA"), defaults.getLineColor(), 1.0f, null, true, true, true));
    midLine.addRow(new PathDescriptor("line2", get("HIGH_RETRACE"), defaults.getRed(), 1.0f, null, true, true, true));
    midLine.addRow(new PathDescriptor("line3", get("LOW_RETRACE"), defaults.getGreen(), 1.0f, null, true, true, true));
    tab.addGroup(midLine);
    
    SettingGroup ir = new SettingGroup(get("INDICATORS"));
    ir.addRow(new IndicatorDescriptor("ind", get("MA"),  defaults.getLineColor(), null, false, true, true));
    ir.addRow(new IndicatorDescriptor("ind2", get("HIGH_RETRACE"),  defaults.getRed(), null, false, true, true));
    ir.addRow(new IndicatorDescriptor("Ind3", get("LOW_RETRACE"),  defaults.getGreen(), null, false, true, true));
    tab.addGroup(ir);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    // These keys must match the setting ids registered above, or the label cannot be built from
    // them.
    desc.setLabelSettings("method", "input", "period", "period2", "Retrace");
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "input", "period"));
    desc.exportValue(new ValueDescriptor(Values.HRET, get("HIGH_RETRACE"), "method", "period2", "Retrace"));
    desc.declarePath(Values.MA, "line");
    desc.declarePath(Values.HRET, "line2");
    desc.declarePath(Values.LRET, "line3");
    desc.declareIndicator(Values.MA, "ind");
    desc.declareIndicator(Values.HRET, "ind2");
    desc.declareIndicator(Values.LRET, "Ind3");
    // All three keys count toward the plotted range, so both retracement lines stay in view
    // alongside the average.
    desc.setRangeKeys(Values.MA, Values.HRET, Values.LRET);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults) 
  {
    // Uses the longer of the two lookbacks, since calculate needs both windows before it writes
    // anything.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")));
  }

  @Override
  protected void calculate(int index, DataContext ctx) 
  {
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    // Bars before the larger period get no values, matching the minimum set in onLoad.
    if (index < Math.max(period, period2)) return;
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double fac = getSettings().getDouble("Retrace");
    
    DataSeries series = ctx.getDataSeries();
    Double ma = series.ma(method, index, period, input);
    series.setDouble(index, Values.MA, ma);
    double high = series.highest(index, period2, Enums.BarInput.HIGH);
    double low = series.lowest(index, period2, Enums.BarInput.LOW);
    // The retracement distance is a fraction of the lookback's high-low span; with high 110, low
    // 100 and factor 0.382 the range is 3.82, giving 106.18 and 103.82 below.
    double range = (high - low) * fac;
    // The high retracement sits the range below the high and the low retracement the same range
    // above the low, so a factor of 1.0 puts each line on the opposite extreme.
    series.setDouble(index, Values.HRET, high-range);
    series.setDouble(index, Values.LRET, low+range);    

    series.setComplete(index);
  }
}
