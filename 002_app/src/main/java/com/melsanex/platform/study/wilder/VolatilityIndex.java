/*
 * Computes a volatility stop bar by bar, carrying the trend's significant close and its direction
 * in the series so each bar builds on the one before. ATR is a smoothed moving average of the true
 * range, and ARC is that average times the constant. The stop sits ARC below the significant close
 * in a long trend or ARC above it in a short one. A close through the previous bar's stop flips
 * the direction, restarts the significant close at this close and raises a buy or sell signal.
 */
package com.melsanex.platform.study.wilder;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Wilder's Volatility System. ARC is the average true range times the constant; in a long trend
 * the stop and reverse point is the highest close of the trend (SIC) less ARC, in a short one the
 * lowest close plus ARC. A close beyond the point reverses the trend.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VOLATILITY_INDEX",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOLATILITY_INDEX",
    label="LBL_VOLATILITY_INDEX",
    desc="DESC_VOLATILITY_INDEX",
    menu="MENU_WELLES_WILDER",
    overlay=true,
    studyOverlay=true,
    signals=true)
public class VolatilityIndex extends Study
{
  /**
   * SIC and LONG are per-bar state read by the next bar; only SAR is exported and drawn.
   */
  public enum Values { SAR, SIC, LONG }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("ATR_PERIOD"), 7, 1, 999, 1), new DoubleDescriptor("constant", get("CONSTANT"), 3, 0.1, 99, 0.1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VOLATILITY_INDEX"), defaults.getLineColor(), Enums.PointType.DOT, Enums.Size.SMALL, true, false, false));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "constant");
    desc.exportValue(new ValueDescriptor(Values.SAR, get("LBL_VOLATILITY_INDEX"), "period", "constant"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.SAR, "line");
    desc.declareIndicator(Values.SAR, "ind");
    desc.setRangeKeys(Values.SAR);
  }

  /**
   * Requests three ATR periods of history, 21 bars with the default period of 7.
   */
  @Override
  public void onLoad(Defaults defaults) { setMinBars(getSettings().getInteger("period", 7) * 3); }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Until the average true range is available, the bar is skipped entirely, so the first bar
    // with an ATR starts the trend.
    Double atr = series.smma(index, getSettings().getInteger("period", 7), Enums.BarInput.TR);
    if (atr == null) return;
    // An ATR of 2.0 with constant 3 gives an ARC of 6.0.
    double arc = atr * getSettings().getDouble("constant", 3);
    double close = series.getClose(index);
    Double prevSic = series.getDouble(index - 1, Values.SIC);
    // The first trend follows the last move of the close.
    boolean isLong = prevSic == null ? close >= series.getClose(index - 1) : series.getBoolean(index - 1, Values.LONG, true);
    // SIC starts at this close and then ratchets: a long trend keeps the highest close and a short
    // one the lowest, so prevSic 105 and a close of 107 give 107 while long.
    double sic = prevSic == null ? close : isLong ? Math.max(prevSic, close) : Math.min(prevSic, close);
    Double prevSar = series.getDouble(index - 1, Values.SAR);
    // The reversal test uses the previous bar's stop, not one built from this bar's ARC, and it
    // cannot fire on the first trend bar because no stop exists there yet.
    boolean reversed = prevSar != null && (isLong ? close < prevSar : close > prevSar);
    // On a reversal the ratcheted SIC is discarded and the new trend starts from this close. Long
    // with a stop of 101, a close of 100 turns the trend short with SIC 100, and with ARC 6 the
    // new stop is 106.
    if (reversed) { isLong = !isLong; sic = close; }
    series.setDouble(index, Values.SIC, sic);
    series.setBoolean(index, Values.LONG, isLong);
    // The stop is rebuilt from the current ARC on every bar, so it can move against the trend when
    // volatility widens, even though SIC only ratchets.
    series.setDouble(index, Values.SAR, isLong ? sic - arc : sic + arc);
    boolean buy = reversed && isLong, sell = reversed && !isLong;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // Signals use the close as their price; markers sit at the low for buys and at the high for
    // sells.
    if (buy) signal(ctx, index, Signals.BUY, "upMarker", Enums.Position.BOTTOM, series.getLow(index), get("BUY_PRICE", Util.round(close, 4)), close);
    if (sell) signal(ctx, index, Signals.SELL, "downMarker", Enums.Position.TOP, series.getHigh(index), get("SELL_PRICE", Util.round(close, 4)), close);
    series.setComplete(index);
  }

  /**
   * Draws the marker only when its setting exists and is enabled; the platform signal is raised
   * either way.
   */
  private void signal(DataContext ctx, int index, Signals signal, String markerKey, Enums.Position pos, double y, String msg, double price)
  {
    MarkerInfo marker = getSettings().getMarker(markerKey);
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), pos, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
