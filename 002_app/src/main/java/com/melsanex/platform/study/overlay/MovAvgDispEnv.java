/*
 * Draws an upper and a lower band around a moving average that is shifted forward by a set number
 * of bars, and raises sell and buy signals against them. On each bar, calculate scales the shifted
 * average up and down by the two percentages and stores both bands. It then compares the previous
 * bar's high and low with the bands and, on a crossing, adds a marker if that marker is enabled
 * and sends a signal. onLoad requests the bars the shift and period need.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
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
    id="ID_MADE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVING_AVERAGE_DISPLACED_ENVELOPE",
    label="LBL_MADE",
    desc="DESC_MADE",
    helpLink="http://www.charting.example/studies/moving_average_displaced_envelope.htm",
    overlay=true,
    studyOverlay=true,
    requiresVolume=false,
    signals=true)
public class MovAvgDispEnv extends Study
{
  /**
   * TOP and BOTTOM are the stored bands. SELL and BUY are boolean per-bar flags that are also
   * passed to ctx.signal.
   */
  enum Values { TOP, BOTTOM }
  enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 9, 1, 999, 1));
    grp.addRow(new DoubleDescriptor("PercentAbov", get("PERCENT_ABOVE"), 2.0, 0.0, 100.01, 0.01));
    grp.addRow(new DoubleDescriptor("PercentBlw", get("PERCENT_BELOW"), 2.0, 0.0, 100.01, 0.01));
    // A displacement of 0 places the average on its own bar. Larger values draw the average from
    // that many bars earlier.
    grp.addRow(new IntegerDescriptor("period2", get("DISPLACE"), 13, 0, 99, 1));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("TOP"), defaults.getRed(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("BOTTOM"), defaults.getGreen(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));

    grp.addRow(new IndicatorDescriptor("ind", get("TOP"), defaults.getRed(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("BOTTOM"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP"), "input", "method", "period", "PercentAbov"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM"), "input", "method", "period", "PercentBlw"));
    desc.setLabelSettings("input", "method", "period", "PercentAbov", "PercentBlw", "period2");
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.BOTTOM, "line2");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.BOTTOM, "ind2");
    desc.setRangeKeys(Values.TOP, Values.BOTTOM);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This count equals the threshold below which calculate returns without output.
    setMinBars(getSettings().getInteger("period")+getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    Object input=getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod mamethod = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    int period=getSettings().getInteger("period");
    int dispPeriod = getSettings().getInteger("period2");
    // This guard keeps index-dispPeriod at or above period, so the shifted average always has a
    // full window behind it.
    if (index<period+dispPeriod) return;

    DataSeries series = ctx.getDataSeries();
    double now=series.getDouble(index, input, 0f);
    double dispAbov = getSettings().getDouble("PercentAbov");
    double dispBlw = getSettings().getDouble("PercentBlw");

    // The average is taken at index-dispPeriod and stored at index. With period 9 and displacement
    // 13, bar 30 shows the average ending at bar 17.
    Double avg = series.ma(mamethod, index-dispPeriod, period, input);
    // A null average leaves the bar without bands and not marked complete.
    if (avg==null) return;
    // With avg 50 and 2 percent above, the top band is 50*1.02 = 51.
    Double ma = avg * ((100f+dispAbov)/100f); // d=v*((100+k)/100)

    avg = series.ma(mamethod, index-dispPeriod, period, input);
    if (avg==null) return;
    // The same shifted average scaled by (100-2)/100 gives a bottom band of 49 for avg 50.
    Double ma2 = avg * ((100f-dispBlw)/100f);

    series.setDouble(index, Values.TOP, ma);
    series.setDouble(index, Values.BOTTOM, ma2);

    double prevHi=series.getHigh(index-1);
    double prevLo=series.getLow(index-1);

    // Sell means the previous bar's high is above the current top band. Buy means its low is below
    // the current bottom band. Both can hold on the same bar, and each is handled independently.
    boolean sell=prevHi>ma;
    boolean buy=prevLo<ma2;

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell)
    {
      // The marker sits at the previous bar's high but at the current bar's start time.
      Coordinate coord = new Coordinate(series.getStartTime(index), prevHi);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      // The message shows the current input value rounded to two decimals, not the band value.
      String msg = get("SELL_MADE_PRICE", Util.round(now, 2) );
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, msg));
      // The signal is sent whether or not the marker is enabled; only drawing depends on
      // isEnabled.
      ctx.signal(index, Signals.SELL, msg, now);
    }
    if (buy)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), prevLo);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String msg = get("BUY_MADE_PRICE", Util.round(now, 2) );
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, msg));
      ctx.signal(index, Signals.BUY, msg, now);
    }
    // Only bars where both bands were stored reach this point and are marked complete.
    series.setComplete(index);
  }
}
