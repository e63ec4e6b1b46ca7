/*
 * Computes a detrended price oscillator, which is each bar's input value minus a moving average
 * that ends shift bars earlier, where shift is period/2 + 1. initialize builds the settings tabs
 * and a runtime descriptor that exports the DPO value and boolean SELL and BUY signals. onLoad
 * sets the minimum bar count, and precalculate resets the signal levels. calculate then stores DPO
 * per bar. It flags a sell when DPO is above the top guide and falling, and a buy when DPO is
 * below the bottom guide and rising. The lastSellLevel and lastBuyLevel fields carry across calls
 * and suppress repeat signals that are not more extreme.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

//@formatter:off
@StudyHeader(
  namespace="com.melsanex", 
  id="ID_DPO", 
  rb="com.melsanex.platform.study.nls.strings2", 
  name="NAME_DETRENDED_PRICE_OSCILLATOR",
  label="LBL_DPO",
  desc="DESC_DPO",
  helpLink="http://help.example/studies/detrended_price_oscillator.htm",
  overlay=false,
  signals=true,
  studyOverlay=true)
//@formatter:on
public class DetrendedPriceOscillator extends Study
{
  enum Values { DPO }
  public enum Signals { SELL, BUY }

  // Level of the last signal: a repeated signal of the same kind needs a more extreme value,
  // and a signal of the opposite kind resets the level.
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Starting at MAX_VALUE lets the first buy pass the value < lastBuyLevel test, just as
   * NEGATIVE_INFINITY lets the first sell pass value > lastSellLevel.
   */
  private double lastBuyLevel = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_DPO"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("GUIDES"));
    // The top and bottom guide values, which default to 0.01 and -0.01, are the thresholds that
    // calculate reads to decide sell and buy signals, so they also act as settings for the signal
    // logic.
    var topG = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.01, 0, 9999.001, 0.001, true);
    topG.setLineColor(defaults.getRed());
    grp.addRow(topG);
    var midG = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.001, 999.001, 0.001, false);
    midG.setDash(new float[] {3,3});
    grp.addRow(midG);
    var botG = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.01, -9999.001, 0, 0.001, true);
    botG.setLineColor(defaults.getGreen());
    grp.addRow(botG);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Both fills are bounded by the middle guide and the DPO line, shading the part of the line
    // above or below it.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // Label settings are the setting IDs whose values should be included in the study label.
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.DPO, get("LBL_DPO"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.DPO, "line");
    desc.declareIndicator(Values.DPO, "ind");
    // Only DPO is used to size the value axis, so the boolean signal values do not affect the
    // scale.
    desc.setRangeKeys(Values.DPO);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    int period = settings.getInteger("period");
    // With the default period 20, shift is 11 and at least 31 bars are required, which matches the
    // early return in calculate.
    int shift = period/2 + 1;
    setMinBars(period + shift);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    // Clearing both levels here means a new calculation pass does not inherit the levels from the
    // last signal of an earlier pass.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    int period = settings.getInteger("period"); // 20 shift -> 11
    int shift = period/2 + 1; 

    // With period 20 and shift 11, indexes 0 to 30 are skipped and left without a DPO value.
    if (index < period + shift) return;

    Enums.MAMethod method = settings.getMAMethod("method", Enums.MAMethod.SMA);
    Object input = settings.getInput("input", Enums.BarInput.CLOSE);

    DataSeries series = ctx.getDataSeries();
    double v = series.getDouble(index, input, 0);
    // The average covers period bars ending at index-shift, so the current value is compared with
    // an average centred back in time; if no average is returned, the bar is left unset and not
    // marked complete.
    Double ma = series.ma(method, index-shift, period, input);
    if (ma == null) return;
    // For example, a close of 105 against an average of 103 gives a DPO of 2.
    double value = v-ma;

    series.setDouble(index, Values.DPO, value);

    double level1 = settings.getGuide("topGuide").getValue();
    double level2 = settings.getGuide("bottomGuide").getValue();
    
    // On the first computed bar the previous DPO is unset, so it defaults to 0.
    double lastValue = series.getDouble(index-1, Values.DPO, 0);
    // Example with the top guide at 0.01: a last value of 0.5, a value of 0.3 and lastSellLevel of
    // -infinity give a sell, and lastSellLevel becomes 0.3. If the next bar is 0.2, it is still
    // falling, but 0.2 > 0.3 fails, so no repeat sell is raised.
    boolean sell = value > level1 && lastValue > value && value > lastSellLevel;
    boolean buy = value < level2 && lastValue < value && value < lastBuyLevel;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      lastSellLevel = value;
      // A sell reopens the buy side by restoring its starting level, so the next buy only needs to
      // meet the guide and rising conditions.
      lastBuyLevel = Double.MAX_VALUE;
      
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = settings.getMarker("downMarker");
      // The message shows the input value rounded to 2 places and the DPO rounded to 3, and the
      // signal itself carries the unrounded input value v.
      String tooltip = get("SELL_DETRENDED_PRICE_OSCILLATOR_PRICE_DPO", Util.round(v, 2), Util.round(value, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, tooltip));
      ctx.signal(index, Signals.SELL, tooltip, v);
    }
    if (buy)
    {
      lastBuyLevel = value;
      lastSellLevel = Double.NEGATIVE_INFINITY;
      
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = settings.getMarker("upMarker");
      // The buy marker is added without a tooltip, and its message text is built only for the
      // signal call.
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker));
      ctx.signal(index, Signals.BUY, get("BUY_DETRENDED_PRICE_OSCILLATOR_PRICE_DPO", Util.round(v, 2), Util.round(value, 3)), v);
    }
    series.setComplete(index);
  }
}
