/*
 * Computes a per-bar oscillator from the bar's high, low and open, a chosen input value and the
 * true range, then colors each bar against two guide levels and raises buy or sell signals with
 * optional chart markers. initialize builds the settings tabs and declares the exported value and
 * the two boolean signals. calculate runs once per bar index and reads the settings on every call.
 * The two last-signal fields carry state between calls, so results depend on bars being calculated
 * in ascending index order from index 1.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

import java.awt.Color;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_SRO",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_SUPPORT_AND_RESISTANCE_OSC",
  label="LBL_SRO",
  desc="DESC_SRO",
  menu="MENU_OSCILLATORS",
  helpLink="http://help.example/studies/supportandresistance_oscillator.htm",
  overlay=false,
  signals=true,
  studyOverlay=true
)
public class SupportResistanceOsc extends Study
{
  enum Values { SRO };
  enum Signals { SELL, BUY };
  
  // Oscillator value at the last sell/buy signal, used to suppress repeated signals
  private double lastSellSro = Float.NEGATIVE_INFINITY;
  /**
   * The starting extremes make the first bar in either zone always pass the comparison in
   * calculate.
   */
  private double lastBuySro = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab general = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(general);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    general.addGroup(inputs);
    
    SettingGroup colors = new SettingGroup(get("COLORS"));
    colors.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    colors.addRow(new ColorDescriptor("neutralColor", get("LBL_NEUTRAL_COLOR"), defaults.getBlue(), true, true));
    colors.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    colors.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    general.addGroup(colors);

    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    general.addGroup(markers);
    
    SettingTab display = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(display);

    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // The top guide's value is the threshold above which calculate colors bars up and may fire a
    // sell; the bottom guide below plays the same role for down bars and buys.
    GuideDescriptor guideD = new GuideDescriptor("topGuide", get("TOP_GUIDE"), .7, 0, 1.01, .01, true);
    guideD.setLineColor(defaults.getRed());
    guides.addRow(guideD);
    guideD = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), .5, 0, 1.01, .01, true);
    guideD.setDash(new float[] {3f, 3f});
    guides.addRow(guideD);
    guideD = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), .3, 0, 1.01, .01, true);
    guideD.setLineColor(defaults.getGreen());
    guides.addRow(guideD);
    display.addGroup(guides);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input");
    // The oscillator value is exported and labeled with the selected input, while the two signals
    // are exported as booleans.
    desc.exportValue(new ValueDescriptor(Values.SRO, get("SRO"), "input"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareBars(Values.SRO);
    desc.declareIndicator(Values.SRO, "ind");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.SRO);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(20);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Index 0 gets no value, no color and no completion mark.
    if (index <= 0) return;
    // Index 1 is the first bar computed, so a recalculation from the start clears the state left
    // by an earlier pass.
    if (index == 1) {
      lastSellSro = Float.NEGATIVE_INFINITY;
      lastBuySro = Double.MAX_VALUE;
    }
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);

    double sro = 0;

    double h = series.getHigh(index);
    double l = series.getLow(index);
    double op = series.getOpen(index);
    double value = series.getDouble(index, input, 0);
    // The true range is narrowed to float precision. If it is zero, sro stays 0 instead of
    // dividing by zero. Example: h=10, op=9, close=9.5, l=8, TR=2 gives
    // ((10-9)+(9.5-8))/(2*2)=0.625, which falls between the default guides 0.3 and 0.7.
    double avgTR = series.getTrueRange(index).floatValue();
    if (avgTR != 0)
      sro = ((h - op) + (value - l)) / (avgTR * 2);
    series.setDouble(index, Values.SRO, sro);

    GuideInfo topGuide = getSettings().getGuide("topGuide");
    double top = topGuide.getValue();
    GuideInfo bottomGuide = getSettings().getGuide("bottomGuide");
    double bottom = bottomGuide.getValue();
    Color up = getSettings().getColor("upColor");
    Color neutral = getSettings().getColor("neutralColor");
    Color down = getSettings().getColor("downColor");

    // Neutral is set first and then overwritten. Down is applied last, so it wins if guide
    // settings let both tests hold.
    series.setBarColor(index, Values.SRO, neutral);
    if (sro > top)
      series.setBarColor(index, Values.SRO, up);
    if (sro < bottom)
      series.setBarColor(index, Values.SRO, down);
    
    // A repeat sell needs sro to climb past the previous sell's value. With a sell at 0.8, a later
    // 0.75 gives no signal but 0.85 does. A buy works the same way, with sro having to drop below
    // the previous buy's value.
    boolean sell = (sro > top && sro > lastSellSro);
    boolean buy = (sro < bottom && sro < lastBuySro);
    
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // A sell re-arms the buy side by resetting its threshold, so the next bar below the bottom
      // guide buys at once.
      lastBuySro = Double.MAX_VALUE;
      lastSellSro = sro;
      Coordinate coord = new Coordinate(series.getStartTime(index), sro);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The message carries the bar high rounded to 2 places and sro rounded to 3.
      String msg = get("SELL_HIGH_SRO", Util.round(h, 2), Util.round(sro, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      // The sell signal is reported at the bar's high; the buy below uses the low.
      ctx.signal(index, Signals.SELL, msg, h);
    }
    if (buy)
    {
      // A buy likewise re-arms the sell side.
      lastSellSro = Float.NEGATIVE_INFINITY;
      lastBuySro = sro;
      Coordinate coord = new Coordinate(series.getStartTime(index), sro);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_LOW_SRO", Util.round(l, 2), Util.round(sro, 3));
      if (marker.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, l);
    }
    // The bar is marked complete only after its value, color and signals are stored.
    series.setComplete(index);
  }
}
