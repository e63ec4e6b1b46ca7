/*
 * Plots a Wilder-style RSI and signals divergences between it and the bar highs and lows.
 * calculate builds the RSI from the up and down moves and flags the bar as a peak or trough
 * against the lookback. It then searches back for the nearest earlier flagged bar and compares
 * both price and RSI. The RSI, PEAK and TROUGH values are stored per bar because later bars read
 * them back, so bars must be computed in order. signal draws the optional marker at the RSI value
 * and raises the platform signal.
 */
package com.melsanex.platform.study.general2;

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
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.wilder.RSI;

/**
 * The RSI with its divergences. A bar whose high is the highest of the lookback is a peak; when it
 * tops the previous peak of the lookback while the RSI stays below the RSI of that peak, a sell
 * (bearish divergence) is signalled. Troughs mirror this for a buy.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="RSI_DIVERGENCE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_RSI_DIVERGENCE",
    label="LBL_RSI_DIVERGENCE",
    desc="DESC_RSI_DIVERGENCE",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class RsiDivergence extends Study
{
  /**
   * UP and DOWN feed the Wilder averages, RSI is plotted, and PEAK and TROUGH are read back by
   * later bars as earlier swing points.
   */
  public enum Values { RSI, UP, DOWN, PEAK, TROUGH }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("lookback", get("LOOKBACK"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_RSI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_RSI"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100, 1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "lookback");
    desc.exportValue(new ValueDescriptor(Values.RSI, get("LBL_RSI"), "input", "period", "lookback"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.RSI, "line");
    desc.declareIndicator(Values.RSI, "ind");
    desc.setRangeKeys(Values.RSI);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this asks for 14 * 3 + 20 = 62 bars.
    setMinBars(getSettings().getInteger("period", 14) * 3 + getSettings().getInteger("lookback", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The change from the previous bar needs a bar before this one.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    int period = getSettings().getInteger("period", 14), lookback = getSettings().getInteger("lookback", 20);
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    // Until both averages exist, no RSI is stored. The backward search stops at such bars because
    // their RSI reads null.
    if (up == null || down == null) return;
    double rsi = RSI.rsi(up, down);
    series.setDouble(index, Values.RSI, rsi);
    double high = series.getHigh(index), low = series.getLow(index);
    // The comparison uses >= and <=, so a bar that only ties the extreme of the lookback still
    // counts as a peak or trough.
    boolean peak = high >= series.highest(index, lookback, Enums.BarInput.HIGH), trough = low <= series.lowest(index, lookback, Enums.BarInput.LOW);
    // The stored flags keep this bar's own status. Clearing the local peak and trough in the loop
    // below does not change what later bars see.
    series.setBoolean(index, Values.PEAK, peak);
    series.setBoolean(index, Values.TROUGH, trough);
    // The bounds check bars index-2 down to index-lookback+1, which is 18 bars with a lookback of
    // 20. A lookback of 2 or less leaves the range empty, so no divergence can be signalled.
    boolean sell = false, buy = false;
    // The previous peak (trough) within the lookback, not counting the bar before, which belongs to the same swing.
    for (int i = index - 2; i > index - lookback && i > 0; i--)
    {
      Double prevRsi = series.getDouble(i, Values.RSI);
      // Bars before the RSI starts end the search.
      if (prevRsi == null) break;
      // Only the nearest earlier peak is compared, because peak is cleared once one is found. A
      // sell needs a strictly higher high together with a strictly lower RSI.
      if (peak && !sell && series.getBoolean(i, Values.PEAK, false)) { sell = high > series.getHigh(i) && rsi < prevRsi; peak = false; }
      // Mirrors the peak test: a buy needs a strictly lower low together with a strictly higher
      // RSI than the nearest earlier trough.
      if (trough && !buy && series.getBoolean(i, Values.TROUGH, false)) { buy = low < series.getLow(i) && rsi > prevRsi; trough = false; }
    }
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    double price = series.getDouble(index, input, 0);
    // The marker is placed at the RSI value in the study pane. The reported price is the chosen
    // input.
    if (buy) signal(ctx, index, Signals.BUY, rsi, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, rsi, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    // The marker is drawn only if it is set and enabled, but the platform signal is raised either
    // way.
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
