/*
 * Plots two price lines, each made by smoothing the bar midpoint twice with the same
 * moving-average method, and signals when the first line crosses the second. The platform calls
 * initialize to declare settings, exported values, paths, indicators and signals, then onLoad to
 * size the warm-up, then calculate once per bar index. calculate writes the midpoint, then the
 * first-stage averages, then the second-stage averages into the series slots named by Values. Each
 * stage reads only slots that earlier bars and earlier stages have filled. Crossovers of the two
 * second-stage lines set the SELL and BUY flags, place optional markers and raise platform
 * signals.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
        id="ID_DEMA",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_DEMA_2LINES",
        label="LBL_DEMA",
        desc="DESC_DEMA",
        menu="MENU_BILL_MARS",
        helpLink="http://www.charting.example/studies/dema_2lines.htm",
        requiresVolume=false,
        signals=true,
        overlay=true,
        studyOverlay=true)
public class DEMA2Lines extends Study
{
  /**
   * PRICE, EMA1 and EMA2 are working slots that are never exported; only DEMA1 and DEMA2 are
   * published and drawn. Each stage averages the slot of the stage before it.
   */
  enum Values { PRICE, EMA1, EMA2, DEMA1, DEMA2 };
  /**
   * Each signal key is stored per bar as a boolean value and is also declared as a signal.
   */
  public enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    // The defaults are 10 bars for the first line and 40 for the second; both settings accept 1 to
    // 999 in steps of 1. Nothing here requires period to be the shorter one.
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 10, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 40, 1, 999, 1));
    tab.addGroup(inputs);

    var grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("DEMA1"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("DEMA2"), defaults.getRed(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("DEMA1"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("DEMA2"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE,
        Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.DEMA1, get("DEMA1"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.DEMA2, get("DEMA2"), "method", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.DEMA1, "line");
    desc.declarePath(Values.DEMA2, "line2");
    desc.declareIndicator(Values.DEMA1, "ind");
    desc.declareIndicator(Values.DEMA2, "ind2");
    desc.setRangeKeys(Values.DEMA1, Values.DEMA2);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int dema1Period = getSettings().getInteger("period");
    int dema2Period = getSettings().getInteger("period2");
    // The second stage needs first-stage values, and those start only after the longer period, so
    // the warm-up is twice the longer period; with the defaults, max(10, 40) << 1 = 80 bars.
    setMinBars(Math.max(dema1Period, dema2Period) << 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Enums.MAMethod method = getSettings().getMAMethod("method");
    int dema1Period = getSettings().getInteger("period");
    int dema2Period = getSettings().getInteger("period2");
    // The longer period gates both stages, so both lines begin at the same bar and can be compared
    // from their first value.
    int minbars = Math.max(dema1Period, dema2Period);

    var series = ctx.getDataSeries();
    var high = series.getHigh(index);
    var low = series.getLow(index);

    // Calculate the price as HL/2
    series.setDouble(index, Values.PRICE, (high + low) / 2.0);

    // The midpoint is stored before this return so that bars inside the warm-up still supply input
    // to the averages of later bars.
    if (index < minbars) return;

    // Both averages read PRICE up to index. With the defaults, the first values appear at index
    // 40.
    var ema1 = series.ma(method, index, dema1Period, Values.PRICE);
    var ema2 = series.ma(method, index, dema2Period, Values.PRICE);
    series.setDouble(index, Values.EMA1, ema1);
    series.setDouble(index, Values.EMA2, ema2);

    // The second stage averages EMA1 and EMA2, which exist only from minbars on, so it waits until
    // twice minbars; with the defaults that is index 80. Bars that return early are never marked
    // complete.
    if (index < (minbars << 1)) return;

    // ema1 and ema2 are reused here for the second-stage values, so the markers below sit on the
    // second-stage DEMA1 line.
    ema1 = series.ma(method, index, dema1Period, Values.EMA1);
    ema2 = series.ma(method, index, dema2Period, Values.EMA2);
    series.setDouble(index, Values.DEMA1, ema1);
    series.setDouble(index, Values.DEMA2, ema2);

    // SELL marks DEMA1 crossing below DEMA2 at this bar and BUY marks it crossing above. Both
    // flags are written on every bar past the warm-up, so bars without a cross store false.
    boolean goShort = crossedBelow(series, index, Values.DEMA1, Values.DEMA2);
    boolean goLong = crossedAbove(series, index, Values.DEMA1, Values.DEMA2);
    series.setBoolean(index, Signals.SELL, goShort);
    series.setBoolean(index, Signals.BUY, goLong);

    if (goShort)
    {
      var coord = new Coordinate(series.getStartTime(index), ema1);
      var info = getSettings().getMarker("downMarker");
      // The message shows the bar high to 2 decimals and the line value to 3. The signal is raised
      // with the high as its price even when the marker is disabled, because only addFigure
      // depends on isEnabled.
      var msg = get("SELL_HIGH_DEMA1", Util.round(high, 2), Util.round(ema1, 3));
      if (info.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, info, msg));
      ctx.signal(index, Signals.SELL, msg, high);
    }
    if (goLong)
    {
      var coord = new Coordinate(series.getStartTime(index), ema1);
      var info = getSettings().getMarker("upMarker");
      // The buy case mirrors the sell case, using the bar low for the message, a marker below the
      // bar and the low as the signal price.
      var msg = get("BUY_LOW_DEMA1", Util.round(low, 2), Util.round(ema1, 3));
      if (info.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, info, msg));
      ctx.signal(index, Signals.BUY, msg, low);
    }

    series.setComplete(index);
  }
}
