/*
 * Computes the Coppock value per bar, then raises sell and buy signals from it. Each bar first
 * stores the sum of the rates of change over period and period2. It then smooths that sum with the
 * chosen moving average over period3 and plots the result. A sell fires when the value is above
 * the top guide and turning down; a buy fires when it is below the bottom guide and turning up.
 * The last sell and buy levels are written into the series on every bar, and the next bar reads
 * them back, which carries the gating state forward from bar to bar.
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

/**
 * The Coppock Curve: a moving average of the sum of two rates of change.
 */

@StudyHeader(
    namespace="com.melsanex",
    id="ID_COP_CURVE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_COPPOCK_CURVE",
    desc="DESC_COPPOCK",
    label="LBL_COPC",
    menu="MENU_OSCILLATORS",
    helpLink="http://www.studyhelp.example/studies/coppock_curve.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class CoppockCurve extends Study
{
  /**
   * ROC_SUM, SELL_LEVEL and BUY_LEVEL are working values kept in the series; only COPPOCK is
   * exported and plotted.
   */
  enum Values { ROC_SUM, COPPOCK, SELL_LEVEL, BUY_LEVEL };
  /**
   * Also exported as boolean values per bar, alongside being declared as signals.
   */
  public enum Signals { SELL, BUY };
  /**
   * Last signal levels, carried from bar to bar in the series. A new sell needs a value above the last sell, and a new
   * buy needs a value below the last buy, until the opposite signal resets them. The starting
   * values let the first signal of either kind through.
   */
  private double lastBuyLevel = Double.MAX_VALUE;
  private double lastSellLevel = Double.NEGATIVE_INFINITY;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();

    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD1"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 11, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SMOOTH_PERIOD"), 10, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.WMA));
    tab.addGroup(inputs);

    var paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_COPC"), defaults.getLineColor(), 1f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(paths);

    var tab2 = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab2);

    var guides = new SettingGroup(get("GUIDES"));
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), .001, 0, 2.001, .001, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1.001, 1.001, .001, true);
    guide.setDash(new float[] {3,3});
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -.001, -2.001, 0, .001, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);
    tab2.addGroup(guides);

    var markers = new SettingGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab2.addGroup(markers);

    var sg = new SettingGroup(get("SHADING"));
    // These fills shade the area between the middle guide and the curve: above it with the top
    // colour and below it with the bottom colour.
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab2.addGroup(sg);

    var desc = new RuntimeDescriptor();

    desc.setLabelSettings("input", "period", "period2", "period3", "method");
    desc.exportValue(new ValueDescriptor(Values.COPPOCK, get("LBL_COPC"), "input", "period", "period2", "period3", "method"));

    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));

    desc.declarePath(Values.COPPOCK, "line");
    desc.declareIndicator(Values.COPPOCK, "ind");
    desc.setRangeKeys(Values.COPPOCK);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    int p3 = getSettings().getInteger("period3");
    // Enough bars for the longer rate of change plus the smoothing window; with defaults 14, 11
    // and 10 this is 24.
    setMinBars(Math.max(p1, p2) + p3);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    double max = Math.max(p1, p2);
    // A rate of change over the longer period needs that many earlier bars, so bars before it
    // store nothing.
    if (index < max) return;
    DataSeries series = ctx.getDataSeries();
    var input = getSettings().getInput("input");
    double price = series.getDouble(index, input, 0);

    Double roc1 = series.roc(index, p1, input);
    // A missing rate of change counts as 0, so the sum is still stored and the later average has
    // input.
    if (roc1 == null) roc1 = 0.0;
    Double roc2 = series.roc(index, p2, input);
    if (roc2 == null) roc2 = 0.0;

    series.setDouble(index, Values.ROC_SUM, roc1 + roc2);

    int p3 = getSettings().getInteger("period3");
    // The average needs p3 stored sums; with defaults the first Coppock value lands on index 24.
    if (index < max + p3) return;

    // WMA is passed as the fallback method for the setting lookup.
    Double value = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.WMA), index, p3, Values.ROC_SUM);
    if (value == null) return;
    series.setDouble(index, Values.COPPOCK, value);

    double topLevel = getSettings().getGuide("topGuide").getValue();
    double bottomLevel = getSettings().getGuide("bottomGuide").getValue();
    // On the first Coppock bar there is no earlier value, so prev is 0.
    double prev = series.getDouble(index-1, Values.COPPOCK, 0);

    // Earlier indexes have already returned, so this is true only at index max + p3, where both
    // levels restart from their initial values.
    boolean firstBar = index <= max + p3;
    // The fields are overwritten here from the previous bar's stored levels on every call, so
    // their earlier contents never affect this bar.
    lastSellLevel = firstBar ? Double.NEGATIVE_INFINITY : series.getDouble(index-1, Values.SELL_LEVEL, Double.NEGATIVE_INFINITY);
    lastBuyLevel = firstBar ? Double.MAX_VALUE : series.getDouble(index-1, Values.BUY_LEVEL, Double.MAX_VALUE);

    // Example: top guide 0.001, prev 0.05, value 0.04, last sell at negative infinity: sell fires
    // and the last sell becomes 0.04. A later downturn at 0.03 fails the third test, so it is not
    // a sell until a buy resets the level.
    boolean isSell = value > topLevel && prev > value && value > lastSellLevel;
    // This is the mirror of the sell test: below the bottom guide, rising from prev, and lower
    // than the last buy level.
    boolean isBuy = value < bottomLevel && prev < value && value < lastBuyLevel;
    series.setBoolean(index, Signals.SELL, isSell);
    // Both flags are written on every bar, including false, so each bar has a definite value.
    series.setBoolean(index, Signals.BUY, isBuy);

    if (isSell)
    {
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = value;
      // The marker is placed at the bar's start time and at the Coppock value, not at the price.
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      // The message text shows the price rounded to 2 places and the Coppock value rounded to 3.
      String signal = get("SELL_PRICE_COPPOCK", Util.round(price, 2), Util.round(value, 3));
      // Only the drawn marker depends on the marker setting; the signal below is raised either
      // way.
      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, markerInfo, signal));
      ctx.signal(index, Signals.SELL, signal, price);
    }
    if (isBuy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = value;
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String signal = get("BUY_PRICE_COPPOCK", Util.round(price, 2), Util.round(value, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, signal));
      ctx.signal(index, Signals.BUY, signal, price);
    }

    // These levels are stored on every bar, including bars without a signal, so the next bar reads
    // the carried-forward state.
    series.setDouble(index, Values.SELL_LEVEL, lastSellLevel);
    series.setDouble(index, Values.BUY_LEVEL, lastBuyLevel);

    series.setComplete(index);
  }
}
