/*
 * Computes a fast stochastic %K over a chosen bar input, smooths it into %D with a simple moving
 * average, then plots linear regression forecasts of both lines and raises sell and buy signals
 * when the forecasts cross. initialize declares the settings, paths, guides, markers and exported
 * values, and onLoad sets the warm-up bar count from the four periods. calculate runs once per bar
 * index and writes FASTK, FASTD, TSFK and TSFD in that order, each stage reading the values stored
 * by the stage before it. The two level fields carry state across bars to filter repeated signals,
 * and precalculate resets them.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_TBSTF",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_TBSTF",
    name="NAME_TURBO_STOCHASTICS_FAST",
    desc="DESC_TBSTF",
    helpLink="http://www.trading-platform.example/studies/turbo_stochastics_fast.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class TurboStochasticsFast extends Study
{
  /**
   * FASTK and FASTD hold the raw stochastic lines, while TSFK and TSFD hold their regression
   * forecasts, which are the plotted lines and the ones compared for crossings.
   */
  enum Values { FASTK, FASTD, TSFK, TSFD }
  enum Signals { SELL, BUY }

  /**
   * TSFK at the most recent sell. A further sell needs a strictly higher TSFK, negative infinity
   * means no limit, and a buy resets it.
   */
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * TSFK at the most recent buy. A further buy needs a strictly lower TSFK, MAX_VALUE means no
   * limit, and a sell resets it.
   */
  private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("FAST_K"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("FAST_D"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("REGRESS"), 10, 0, 999, 1));
    // The turbo value may be negative, and calculate clamps it to the range -period3 to period3
    // before use.
    grp.addRow(new IntegerDescriptor("period4", get("TURBO"), 2, -99, 99, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("FAST_K"), defaults.getLineColor(), 1,  null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("FAST_D"), defaults.getRed(), 1, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("FAST_K"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("FAST_D"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("GUIDES"));
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.1, .1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, .1, true);
    guide.setDash(new float[]{3, 3});
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.1, .1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    tab.addGroup(grp);

    // Shading
    grp = new SettingGroup(get("SHADING"));
    // Both fills are bounded by the middle guide and the "line" path, which is TSFK.
    var shade = new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true);
    grp.addRow(shade);
    shade = new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true);
    grp.addRow(shade);
    tab.addGroup(grp);

    // Markers
    grp = new SettingGroup(get("MARKERS"));
    var marker = new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
    grp.addRow(marker);
    marker = new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    grp.addRow(marker);
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4");
    // Only FASTK is exported under the study label, with the five input settings, while the
    // forecast values are exposed through paths and indicators.
    desc.exportValue(new ValueDescriptor(Values.FASTK, get("LBL_TBSTF"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.TSFK, "line");
    desc.declarePath(Values.TSFD, "line2");
    desc.declareIndicator(Values.TSFK, "ind");
    desc.declareIndicator(Values.TSFD, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.TSFK, Values.TSFD);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    // The warm-up total mirrors the last gate in calculate when period4 >= -period3. A negative turbo value shortens it, so
    // with defaults it is 72 bars, and with period4=-5 it is 65.
    var minBars = getSettings().getInteger("period")*2+getSettings().getInteger("period2");
    minBars += getSettings().getInteger("period3")+getSettings().getInteger("period4");
    setMinBars(minBars);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    // Resetting here keeps a new pass over the series from inheriting the sell and buy levels of
    // an earlier pass.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  protected void calculate(int index, DataContext ctx)
  {
    var period1 = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");

    // Bars before index period1 get no value at all. With the default 20, index 19 returns here
    // and index 20 is the first with FASTK.
    if (index < period1)
      return;

    var period3 = getSettings().getInteger("period3");
    var period4 = getSettings().getInteger("period4");

    var inv = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var ds = ctx.getDataSeries();
    // Price falls back to 0.0 when the input is missing, and it is used only in the signal message
    // and as the signal value.
    double price = ds.getDouble(index, inv, 0.0);

    var fastk = IndicatorMath.stochastic(ds, index, period1, inv);
    ds.setDouble(index, Values.FASTK, fastk);
    // FASTD averages period2 stored FASTK values, so it starts at index period1+period2, which is
    // 40 with the defaults.
    if (index < period1+period2)
      return;

    var fastd = ds.sma(index, period2, Values.FASTK);
    ds.setDouble(index, Values.FASTD, fastd);
    // This gate limits period4 below to -period3, as the clamp below does. With the defaults it passes from
    // 20*2+20+10+2 = 72.
    if (index < (period1*2)+period2+period3+Math.max(period4, -period3))
      return;

    // After these two steps period4 lies in [-period3, period3], so the forecast argument
    // period3+period4 lies between 0 and 2*period3. For period3=10, period4=2 gives 12,
    // period4=-15 gives 0 and period4=25 gives 20. With period3=0, period4 becomes 0.
    if (period4 < 0)
      period4 = Math.max(period4, -period3);
    if (period4 > 0)
      period4 = Math.min(period4, period3);

    // Linear regression forecast of fast %K and fast %D
    double[] fastkVals = IndicatorMath.linearRegressionForecast(ds, index, period3, Values.FASTK, period3+period4);
    double[] fastdVals = IndicatorMath.linearRegressionForecast(ds, index, period3, Values.FASTD, period3+period4);
    ds.setDouble(index, Values.TSFK, fastkVals[0]);
    ds.setDouble(index, Values.TSFD, fastdVals[0]);

    var topGuide = getSettings().getGuide("topGuide").getValue();
    var botGuide = getSettings().getGuide("bottomGuide").getValue();

    // A sell needs TSFK to cross below TSFD at this bar, TSFK above the top guide, and TSFK
    // strictly above the last sell level. After a sell at 82, a second crossing at 78 is dropped
    // and one at 85 fires, until a buy resets the level.
    var sell = crossedBelow(ds, index, Values.TSFK, Values.TSFD) && fastkVals[0] > topGuide && fastkVals[0] > lastSellLevel;
    // Buys mirror this: TSFK must cross above TSFD, be below the bottom guide and be under the
    // last buy level.
    var buy = crossedAbove(ds, index, Values.TSFK, Values.TSFD) && fastkVals[0] < botGuide && fastkVals[0] < lastBuyLevel;

    ds.setBoolean(index, Signals.SELL, sell);
    ds.setBoolean(index, Signals.BUY, buy);
    // Both flags are stored even when false, so every bar that gets this far has a SELL and a BUY
    // value.
    if (sell)
    {
      lastSellLevel = fastkVals[0];
      lastBuyLevel = Double.MAX_VALUE;
      // The marker sits at this bar's start time at the TSFD forecast, while the message and the
      // signal carry the input price.
      var coord = new Coordinate(ds.getStartTime(index), fastdVals[0]);
      var markerInfo = getSettings().getMarker("downMarker");
      var msg = get("SELL_PRICE_TBSTF", Util.round(price, 2), Util.round(fastkVals[0], 3));
      // Disabling the marker only hides the figure, and the signal is still sent through ctx.
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, msg));
      ctx.signal(index, Signals.SELL, msg, price);
    }
    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = fastkVals[0];
      var coord = new Coordinate(ds.getStartTime(index), fastdVals[0]);
      var markerInfo = getSettings().getMarker("upMarker");
      var msg = get("BUY_PRICE_TBSTF", Util.round(price, 2), Util.round(fastkVals[0], 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, msg));
      ctx.signal(index, Signals.BUY, msg, price);
    }
    // Only bars that reach this line are marked complete, and bars that return at an earlier gate
    // are not.
    ds.setComplete(index);
  }
}
