/*
 * Computes Bollinger Bands for each bar and raises buy and sell signals when the input value lies
 * outside them. It extends NewMarketParadigmContraction and reads that study's settings by name.
 * onLoad sets a minimum bar count that matches the early-return guard in calculate. For each bar,
 * calculate writes the band values, a copy of the bands when they widen, the buy and sell flags,
 * optional markers and signals, then marks the bar complete.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

/**
 * New Market Paradigm (Expansion) study.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_NMPE",
  rb="com.melsanex.platform.study.nls.strings2",
  desc="DESC_NMPE",
  label="LBL_NMPE",
  name="NAME_NEW_MARKET_PARADIGM_EXPANSION",
  helpLink="http://docs.example/studies/new_market_paradigm_expansion.htm",
  overlay=true,
  signals=true,
  studyOverlay=true
  )
public class NewMarketParadigmExpansion extends NewMarketParadigmContraction
{
  @Override
  public void initialize(Defaults defaults)
  {
    super.initialize(defaults);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Needs period+1 bars because calculate skips any index below period+1 and also computes bands
    // for the previous bar.
    setMinBars(getSettings().getInteger("period")+1);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period=getSettings().getInteger("period");
    // The previous bar's bands are computed too, so period+1 earlier bars are required; with
    // period 20 the first bar processed is index 21.
    if (index < period+1) return;

    double devUp = getSettings().getDouble("StdDevUp");
    double devDown = getSettings().getDouble("StdDevDown");
    Object input=getSettings().getInput("input");

    DataSeries series = ctx.getDataSeries();
    int signal = 0;

    double value = series.getDouble(index, input, 0.0);

    // Results are read as [0] top band, [1] bottom band and [2] middle average. The previous bar's
    // bands serve only to compare how the bands moved.
    double[] _curr = IndicatorMath.bollingerBands(series, index, period, devUp, devDown, input);
    double[] _prev = IndicatorMath.bollingerBands(series, index-1, period, devUp, devDown, input);
    double top = _curr[0];
    double bottom= _curr[1];

    // Each flag needs both bands to move the stated way against the previous bar, and any mixed or
    // unchanged case falls to neutral, so exactly one of signal 1, 2 or 3 is set.
    boolean expansion = (top < _prev[0] && bottom > _prev[1]);
    boolean contraction = (top > _prev[0] && bottom < _prev[1]);
    boolean neutral = !(expansion || contraction);

    if (expansion) signal = 1;
    if (contraction) signal = 2;
    if (neutral) signal = 3;

    // Move the BB top and bottom to the new area
    if (signal == 2)
    {
      // UP and DOWN are written only when the top rose and the bottom fell together; on other bars
      // they are not written for this index.
      series.setDouble(index, Values.UP, top);
      series.setDouble(index, Values.DOWN, bottom);
    }

    series.setDouble(index, Values.BB_TOP, top);
    series.setDouble(index, Values.BB_BOTT, bottom);
    series.setDouble(index, Values.SMA, _curr[2]);

    // A value strictly above the current top band is a sell and strictly below the bottom band a
    // buy, so a value equal to a band sets neither.
    boolean sell = (value > _curr[0]);
    boolean buy = (value < _curr[1]);

    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);


    // Buy or sell
    if (sell)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      // The value is rounded to 2 decimals and the band to 3, so a value of 101.2345 over a top of
      // 101.23456 reads 101.23 and 101.235.
      String textString = get("SELL_NMPE_PRICE_TOP", Util.round(value, 2), Util.round(top, 3));

      // The marker is drawn only when enabled, but the signal below is sent either way.
      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, marker, textString));

      // Signal
      ctx.signal(index, Signals.SELL, textString, value);
    }
    if (buy)
    {
      Coordinate c = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String textString = get("BUY_NMPE_PRICE_BOTTOM", Util.round(value, 2), Util.round(bottom, 3));

      if (marker.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, marker, textString));

      // Signal
      ctx.signal(index, Signals.BUY, textString, value);
    }

    // Set complete
    series.setComplete(index);
  }
}
