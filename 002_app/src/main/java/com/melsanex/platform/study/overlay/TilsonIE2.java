/*
 * Computes an overlay line from a moving average and a linear regression forecast of the chosen
 * input, plots it beside the input price, and raises buy and sell signals where the two lines
 * cross. initialize builds the settings tabs and a runtime descriptor that binds the Values and
 * Signals keys to paths, indicators, exported values and signals. onLoad sets the minimum bar
 * count from the period, and calculate then runs per bar index. calculate stores IE2 and PRICE for
 * the bar before testing for crossings, since those tests compare the two stored series.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
        namespace="com.melsanex",
        id="ID_EI/2",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_TILSON_IE2",
        label="LBL_TIE2",
        desc="DESC_TIE2",
        helpLink="http://www.platform.example/studies/tilson_ie2.htm",
        overlay=true,
        studyOverlay=true)
public class TilsonIE2 extends Study
{
  /**
   * PRICE holds a copy of the input value so that it can be plotted and compared as a series next
   * to IE2.
   */
  enum Values { IE2, PRICE }
  /**
   * Each constant is used twice: as an exported boolean value and as a declared signal.
   */
  public enum Signals { SELL, BUY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    // Period defaults to 15 and may range from 1 to 999 in steps of 1.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 15, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH"));
    grp.addRow(new PathDescriptor("line", get("LBL_TIE2"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new PathDescriptor("line2", get("PRICE"), defaults.getGreen(), 1.0f, null, true, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_TIE2"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("PRICE"), defaults.getGreen(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period");
    desc.exportValue(new ValueDescriptor(Values.IE2, get("LBL_TIE2"), "input", "method", "period"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.IE2, "line");
    desc.declarePath(Values.PRICE, "line2");
    desc.declareIndicator(Values.IE2, "ind");
    desc.declareIndicator(Values.PRICE, "ind2");
    desc.setRangeKeys(Values.IE2, Values.PRICE);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    var settings = getSettings();
    // The minimum bar count equals the period, which matches the early return in calculate.
    setMinBars(settings.getInteger("period"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();

    var period = settings.getInteger("period");
    // With period 15, indices 0 to 14 store nothing, and the first value is written at index 15.
    if (index < period) return;
    var input = settings.getInput("input");
    var method = settings.getMAMethod("method");

    var series = ctx.getDataSeries();
    double price = series.getDouble(index, input, 0.0);
    var sma = series.ma(method, index, period, input);
    // When no average is available, the bar is left without values and is not marked complete.
    if (sma == null) return;

    var forecast = IndicatorMath.linearRegressionForecast(series, index, period, input, 0);
    // The forecast pair and the average are summed and halved, for example forecast[0]=10,
    // forecast[1]=2 and sma=10 give (2+10+10)/2 = 11.
    double ie2 = (forecast[1] + sma + forecast[0])/2;

    series.setDouble(index, Values.IE2, ie2);
    series.setDouble(index, Values.PRICE, price);

    // Both tests take IE2 as the first key and PRICE as the second, so BUY follows crossedAbove
    // and SELL follows crossedBelow in that order.
    boolean crossAbove = crossedAbove(series, index, Values.IE2, Values.PRICE);
    boolean crossBelow = crossedBelow(series, index, Values.IE2, Values.PRICE);
    // Both flags are written on every computed bar, and each is false when no crossing occurred.
    series.setBoolean(index, Signals.SELL, crossBelow);
    series.setBoolean(index, Signals.BUY, crossAbove);

    // Now plot signals if any
    if (crossBelow)
    {
      // The marker is anchored at the bar's start time and at the IE2 value, not at the price.
      var c = new Coordinate(series.getStartTime(index), ie2);
      var marker = settings.getMarker("downMarker");
      var txt = get("SELL_PRICE_TILSON_IE2", Util.round(price, 2), Util.round(ie2, 3));
      // The signal is still raised when the marker is disabled, because only the drawing depends
      // on isEnabled.
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, txt));
      ctx.signal(index, Signals.SELL, txt, price);
    }

    if (crossAbove)
    {
      var c = new Coordinate(series.getStartTime(index), ie2);
      var marker = settings.getMarker("upMarker");
      var txt = get("BUY_PRICE_TILSON_IE2", Util.round(price, 2), Util.round(ie2, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, txt));
      ctx.signal(index, Signals.BUY, txt, price);
    }

    // This is reached only when both early returns were passed.
    series.setComplete(index);
  }
}
