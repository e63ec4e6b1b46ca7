/*
 * Plots a moving average of a chosen bar input together with a copy of the same average shifted
 * forward by a set number of bars. It raises sell and buy signals when the shifted line crosses
 * the unshifted one. initialize builds the settings tabs and registers two values, two paths, two
 * indicators and two signals. onLoad derives the warm-up bar count. calculate runs per bar: it
 * stores both averages, checks for a crossing, and on a crossing draws an optional marker and
 * fires the signal.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_DMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_DISPLACED_MOVING_AVERAGES",
    label="LBL_DMA",
    desc="DESC_DMA",
    menu="MENU_MOVING_AVERAGE",
    helpLink="http://docs.example/studies/displaced_moving_averages.htm",
    requiresVolume=false,
    signals=true,
    overlay=true,
    studyOverlay=true)
public class DisplacedMovingAverage extends Study {
  
  /**
   * Keys for the two plotted series: DMA is the shifted average and MA the current one. Both are
   * exported, drawn as paths and indicators, and used as range keys.
   */
  enum Values { DMA, MA }

  /**
   * Signal keys, stored per bar as booleans and also raised through the data context when true.
   */
  enum Signals { SELL, BUY }
    
  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    setSettingsDescriptor(sd);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // The average length defaults to 9 within 1..999. The displacement below may be 0, in which
    // case both stored values are computed over the same window and are equal.
    inputs.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 9, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("DISPLACEMENT"), 5, 0, 999, 1));
    tab.addGroup(inputs);
    
    SettingGroup runs = new SettingGroup(get("PATHS"));
    runs.addRow(new PathDescriptor("line", get("DMA"), defaults.getLineColor(),
        1.0f, null, true, true, true));
    runs.addRow(new PathDescriptor("line2", get("MA"), defaults.getRed(),
        1.0f, null, true, true, true));
    tab.addGroup(runs);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor("ind", get("DMA"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);

    // MARKERS
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    tab.addGroup(markers);
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, 
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, 
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    // The label and the DMA value depend on all three settings, while MA omits the displacement
    // because it is unshifted.
    desc.setLabelSettings("method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.DMA, get("DMA"), "method", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.DMA, "line");
    desc.declarePath(Values.MA, "line2");
    desc.declareIndicator(Values.DMA, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.DMA, Values.MA);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The warm-up is period plus displacement, matching the guard in calculate; with the defaults
    // 9 and 5 the first computed bar is index 14.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2"));
  }
  
  protected void calculate(int index, DataContext ctx) {
    Enums.MAMethod method = getSettings().getMAMethod("method");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period");
    int displacement = getSettings().getInteger("period2");
    // Skips bars before period+displacement, so the shifted average ends at bar
    // index-displacement, which is at least period. For example, with period 9 and displacement 5
    // at index 14, MA covers bars 6..14 and DMA covers bars 1..9.
    if (index < period+displacement) return;
    
    DataSeries series = ctx.getDataSeries();
    // The current input value is used only for the marker text and the signal price; 0.0 is
    // returned when the bar has no such value.
    double price = series.getDouble(index, input, 0.0);
    
    Double ma = series.ma(method, index, period, input);
    // The displaced line is the average ending displacement bars back, recomputed here rather than
    // read from an earlier bar's stored MA.
    Double dma = series.ma(method, index-displacement, period, input);
    
    series.setDouble(index, Values.MA, ma);
    series.setDouble(index, Values.DMA, dma);
    
    // Both values are stored before these checks so the crossing helpers can read this bar's DMA
    // and MA from the series.
    boolean crossedBelow = crossedBelow(series, index, Values.DMA, Values.MA);
    boolean crossedAbove = crossedAbove(series, index, Values.DMA, Values.MA);
    
    series.setBoolean(index, Signals.SELL, crossedBelow);
    series.setBoolean(index, Signals.BUY, crossedAbove);

    
    // In the sell branch the marker sits at the DMA value at this bar's start time, placed above
    // the bar. The message shows the price rounded to 2 decimals and the DMA to 3.
    if (crossedBelow) {
      // ***** Draws a down marker when the DMA crosses below the MA *****

      Coordinate c = new Coordinate(series.getStartTime(index), dma);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_DMA", Util.round(price, 2),Util.round(dma, 3));

      // The marker setting only controls drawing; the signal on the next line is raised whether or
      // not the marker is enabled.
      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msg)); // Draws the sell signal
      ctx.signal(index, Signals.SELL, msg, price); // Raise the signal
      
    }
    // This mirrors the sell branch, using the up marker placed below the bar and the buy message
    // and signal.
    if (crossedAbove) {
      // ***** Draws an up marker when the DMA crosses above the MA ******

      Coordinate c = new Coordinate(series.getStartTime(index), dma);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_DMA", Util.round(price, 2),Util.round(dma, 3)); // Builds marker text

      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msg)); // Draws the buy signal
      ctx.signal(index, Signals.BUY, msg, price); // Raise the signal
      
    }
    // Every bar past the guard is marked complete, including bars with no crossing; earlier bars
    // return before this point.
    series.setComplete(index);
  }
}
