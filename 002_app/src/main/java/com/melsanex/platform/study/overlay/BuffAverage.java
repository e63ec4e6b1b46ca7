/*
 * Computes a fast and a slow volume-weighted price average over the PERIOD and PERIOD2 windows,
 * and raises BUY or SELL when the fast one crosses the slow one. initialize registers the settings
 * and the runtime description that ties each exported value to its path and indicator. onLoad sets
 * the warm-up from the larger period. calculate runs per bar: it first stores price times volume
 * in the hidden PRICE_VOL value, then, past the warm-up, sums that product to form both averages,
 * the crossing flags and any markers.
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
        id="ID_BUFF_AV",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_BUFF_AVERAGES",
        label="LBL_BA",
        desc="DESC_BUFF",
        menu="MENU_MOVING_AVERAGE",
        helpLink="http://help.example/studies/buff_averages.htm",
        requiresVolume=true,
        signals=true,
        overlay=true,
        studyOverlay=true)
public class BuffAverage extends Study
{
  /**
   * PRICE_VOL is an intermediate per-bar product that is never exported or drawn; FAST_BUFF and
   * SLOW_BUFF are the exported averages.
   */
  enum Values { PRICE_VOL, FAST_BUFF, SLOW_BUFF }
  /**
   * Signal keys are also exported as boolean values, so each bar past warm-up records whether that
   * signal fired.
   */
  public enum Signals { SELL, BUY  }
  
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Both periods range from 1 to 999; the defaults make the fast window shorter than the slow
    // one, but nothing here requires that.
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("FAST_PERIOD"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("SLOW_PERIOD"), 20, 1, 999, 1));
    tab.addGroup(inputs);
    
    SettingGroup paths = new SettingGroup(get("PATHS"));
    paths.addRow(new PathDescriptor(Inputs.PATH, get("FAST"), defaults.getLineColor(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor(Inputs.PATH2, get("SLOW"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(paths);
    
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    SettingGroup inds = new SettingGroup(get("INDICATORS"));
    inds.addRow(new IndicatorDescriptor(Inputs.IND, get("FAST"), defaults.getLineColor(), null, false, true, true));
    inds.addRow(new IndicatorDescriptor(Inputs.IND2, get("SLOW"), defaults.getRed(), null, false, true, true));
    tab.addGroup(inds);
    
    SettingGroup markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor(Inputs.UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, 
        defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor(Inputs.DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, 
        defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(markers);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    setRuntimeDescriptor(desc);
    desc.setLabelSettings(Inputs.INPUT, Inputs.PERIOD, Inputs.PERIOD2);
    desc.exportValue(new ValueDescriptor(Values.FAST_BUFF, get("FBA"), Inputs.INPUT, Inputs.PERIOD));
    desc.exportValue(new ValueDescriptor(Values.SLOW_BUFF, get("SBA"), Inputs.INPUT, Inputs.PERIOD2));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.FAST_BUFF, Inputs.PATH);
    desc.declarePath(Values.SLOW_BUFF, Inputs.PATH2);
    desc.declareIndicator(Values.FAST_BUFF, Inputs.IND);
    desc.declareIndicator(Values.SLOW_BUFF, Inputs.IND2);
    // Only the two averages are named as range keys, so the PRICE_VOL product is left out.
    desc.setRangeKeys(Values.FAST_BUFF, Values.SLOW_BUFF);
  }
  
  @Override
  public void onLoad(Defaults defaults)
  {
    // This matches the guard in calculate, so both windows are full before any average is stored;
    // with the defaults the warm-up is max(5, 20) = 20 bars.
    setMinBars(Math.max(getSettings().getInteger(Inputs.PERIOD), getSettings().getInteger(Inputs.PERIOD2)));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.CLOSE);
    int period = getSettings().getInteger(Inputs.PERIOD);
    int period2 = getSettings().getInteger(Inputs.PERIOD2);

    DataSeries series = ctx.getDataSeries();
    
    // PRICE_VOL is written on every bar, warm-up bars included, because the window sums at later
    // bars read it back from earlier ones; a missing input price reads as 0.0.
    double vol = series.getVolume(index);
    double price = series.getDouble(index, input, 0.0);
    series.setDouble(index, Values.PRICE_VOL, price * vol);

    // Below the larger period nothing else is stored, so warm-up bars get no averages, signals or
    // markers, and they are not marked complete.
    if (index < Math.max(period, period2)) return;
    
    // The fast average is the sum of price times volume divided by the sum of volume over the
    // PERIOD window; prices 10, 11, 12 with volumes 100, 200, 100 give (1000 + 2200 + 1200) / 400
    // = 11.0.
    double sumPV = series.sum(index, period, Values.PRICE_VOL);
    double sumVol = series.sum(index, period, Enums.BarInput.VOLUME);
    double buff = 0.0;
    // When total volume in the window is zero, the division is skipped and 0.0 is stored instead
    // of NaN or infinity.
    if (sumVol > 0) {
      buff = sumPV/sumVol;
    }
    series.setDouble(index, Values.FAST_BUFF, buff);
    
    // This is the same computation over the PERIOD2 window, reusing the two sum variables.
    sumPV = series.sum(index, period2, Values.PRICE_VOL);
    sumVol = series.sum(index, period2, Enums.BarInput.VOLUME);
    double buff2 = 0.0;
    if (sumVol > 0) {
      buff2 = sumPV/sumVol;
    }
    series.setDouble(index, Values.SLOW_BUFF, buff2);
    
    // Buy means the fast average crossed above the slow one at this bar, and sell means it crossed
    // below; both flags are written on every bar past warm-up, false when no cross occurs.
    boolean buy = crossedAbove(series, index, Values.FAST_BUFF, Values.SLOW_BUFF);
    boolean sell = crossedBelow(series, index, Values.FAST_BUFF, Values.SLOW_BUFF);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    
    if (sell) {
      // The marker sits at the fast average's value, while the signal carries the bar's input
      // price; the message rounds the price to 2 decimals and the average to 3.
      Coordinate coord = new Coordinate(series.getStartTime(index), buff);
      MarkerInfo marker = getSettings().getMarker(Inputs.DOWN_MARKER);
      String msg = get("SELL_PRICE_FAST_BUFF", Util.round(price, 2), Util.round(buff, 3));
      // The marker is drawn only when enabled, but the signal is raised either way.
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, price);
    }
    if (buy) {
      // This mirrors the sell case, with the up marker placed below the bar instead of above it.
      Coordinate coord = new Coordinate(series.getStartTime(index), buff);
      MarkerInfo marker = getSettings().getMarker(Inputs.UP_MARKER);
      String msg = get("BUY_PRICE_FAST_BUFF", Util.round(price, 2), Util.round(buff, 3));
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, price);
    }

    // Reached only past warm-up, after every value for the bar has been written.
    series.setComplete(index);
  }

  /**
   * These setting keys are registered by initialize and read back by onLoad and calculate, so each
   * string must stay identical in both roles.
   */
  static public class Inputs
  {
    static final public String INPUT = "input";
    static final public String PERIOD = "period";
    static final public String PERIOD2 = "period2";

    static final public String PATH = "line";
    static final public String PATH2 = "line2";
    
    static final public String IND = "ind";
    static final public String IND2 = "ind2";
    
    static final public String UP_MARKER = "upMarker";
    static final public String DOWN_MARKER = "downMarker";
  }
}
