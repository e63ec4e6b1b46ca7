/*
 * Turns the RSI of the chosen input into a line that tends to stay near -1 or 1 and signals when
 * it leaves an extreme. calculate builds the RSI from the up and down moves, stores 0.1 * (RSI -
 * 50) as X, and takes a weighted moving average of X. It then applies (e^2x - 1) / (e^2x + 1),
 * which is tanh(x). A buy fires when the line crosses up through the bottom guide and a sell when
 * it crosses down through the top guide. signal draws the optional marker and raises the platform
 * signal. UP, DOWN and X are stored per bar because the averages read them back over earlier bars.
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
 * Ehlers' Inverse Fisher Transform of the RSI: x = 0.1 (RSI - 50) weighted-averaged over the
 * smoothing period, then (e^2x - 1) / (e^2x + 1), which pushes the values toward -1 and 1. A buy is
 * signalled when it rises above the bottom guide, a sell when it falls below the top guide.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="INV_FISHER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_INV_FISHER",
    label="LBL_INV_FISHER",
    desc="DESC_INV_FISHER",
    menu="MENU_JOHN_EHLERS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class InverseFisherTrans extends Study
{
  /**
   * UP, DOWN and X are intermediate series that the averages read back; IFT is the value that is
   * plotted and exported.
   */
  public enum Values { IFT, RSI, X, UP, DOWN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("RSI_PERIOD"), 5, 1, 9999, 1), new IntegerDescriptor("period2", get("SMOOTH_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_INV_FISHER"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_INV_FISHER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    // The guide defaults of 0.5 and -0.5 are the thresholds that the signals compare against.
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, -1, 1, 0.01, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1, 1, 0.01, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.5, -1, 1, 0.01, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.IFT, get("LBL_INV_FISHER"), "input", "period", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.IFT, "line");
    desc.declareIndicator(Values.IFT, "ind");
    desc.setRangeKeys(Values.IFT);
    desc.setMinTopValue(1);
    desc.setMaxBottomValue(-1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this asks for 5 * 3 + 9 = 24 bars.
    setMinBars(getSettings().getInteger("period", 5) * 3 + getSettings().getInteger("period2", 9));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The change from the previous bar needs a bar before this one.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // A missing input reads as 0 through the default.
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    int period = getSettings().getInteger("period", 5);
    // The Wilder averages can return null until enough UP and DOWN values exist. In that case X is
    // not written and the bar is left incomplete.
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    // An RSI of 70 gives X = 2 and an RSI of 30 gives X = -2.
    series.setDouble(index, Values.X, 0.1 * (RSI.rsi(up, down) - 50));
    // The weighted average of X returns null until it has enough X values.
    Double x = series.ma(Enums.MAMethod.WMA, index, getSettings().getInteger("period2", 9), Values.X);
    // Also waits until index reaches period + period2, 14 bars with the defaults, before writing
    // IFT.
    if (x == null || index < period + getSettings().getInteger("period2", 9)) return;
    // For example, x = 2 gives e^4 ≈ 54.6 and an IFT of 53.6 / 55.6 ≈ 0.964; x = 0 gives 0.
    double e = Math.exp(2 * x);
    series.setDouble(index, Values.IFT, (e - 1) / (e + 1));
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    // Read without a default, so it is null on the first bar that has an IFT, and no signal can
    // fire there.
    Double prev = series.getDouble(index - 1, Values.IFT);
    double value = series.getDouble(index, Values.IFT, 0);
    // A crossing needs the previous value on or past the guide and the current one strictly inside
    // it. With a bottom of -0.5, a move from -0.5 to -0.4 is a buy, but a move from -0.4 to -0.3
    // is not.
    boolean buy = prev != null && prev <= bottom && value > bottom, sell = prev != null && prev >= top && value < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The reported price is the chosen input, which is not necessarily the close.
    double price = series.getDouble(index, input, 0);
    // The marker is placed at the IFT value, so it sits on the line in the study pane.
    if (buy) signal(ctx, index, Signals.BUY, value, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, value, get("SELL_PRICE", Util.round(price, 4)), price);
    // Only reached when IFT was written; bars returned from earlier stay incomplete.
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
