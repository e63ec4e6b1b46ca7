/*
 * Computes Chande's momentum oscillator and raises buy and sell signals. calculate first splits
 * each bar's change from the previous bar's input into the helper values UP and DOWN. Once the
 * index passes the period, it sums the last period of each into CMO. It then compares the previous
 * bar's CMO and the new one against the top and bottom guides, and a crossing sets the BUY or SELL
 * boolean and calls signal. Each bar reads UP, DOWN and CMO stored on earlier bars, so it depends
 * on those bars having been calculated first.
 */
package com.melsanex.platform.study.chande;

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

/**
 * Chande's Momentum Oscillator: 100 (sum of gains - sum of losses) / (sum of gains + sum of losses)
 * of the input over the period, from -100 to 100. A buy is signalled when it rises back above the
 * bottom guide, a sell when it falls back below the top guide.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="CMO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CMO",
    label="LBL_CMO",
    desc="DESC_CMO",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class ChandeMomentum extends Study
{
  /**
   * CMO is the plotted output. UP and DOWN are per-bar helpers kept in the series so that sum can
   * read them back.
   */
  public enum Values { CMO, UP, DOWN }
  public enum Signals { BUY, SELL }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CMO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_CMO"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50, -100, 100, 1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50, -100, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.CMO, get("LBL_CMO"), "input", "period"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.CMO, "line");
    desc.declareIndicator(Values.CMO, "ind");
    desc.setRangeKeys(Values.CMO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is period + 1 bars, for example 21 for 20. Bar 0 has no previous bar, and CMO is only
    // written once the index exceeds the period.
    setMinBars(getSettings().getInteger("period", 20) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous input to take a difference from.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period", 20);
    // Each change is split into a gain and a loss, one of which is always zero. A change of -1.5
    // stores UP 0 and DOWN 1.5; a change of 0 stores 0 for both.
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    // UP and DOWN are still stored on these early bars so later sums can read them, but CMO first
    // appears at index period + 1, for example bar 21 for period 20.
    if (index <= period) return;
    double up = series.sum(index, period, Values.UP), down = series.sum(index, period, Values.DOWN);
    // If the input did not move over the window, both sums are zero and CMO is taken as 0 instead
    // of dividing by zero. For example, gains of 6 and losses of 2 give 100 * 4 / 8 = 50.
    double cmo = up + down == 0 ? 0 : 100 * (up - down) / (up + down);
    series.setDouble(index, Values.CMO, cmo);
    double top = getSettings().getGuide("topGuide").getValue(), bottom = getSettings().getGuide("bottomGuide").getValue();
    // On the first bar with a CMO, the previous CMO is null, so neither signal can fire there.
    Double prev = series.getDouble(index - 1, Values.CMO);
    // A buy needs the previous CMO at or below the bottom guide and the current one above it. With
    // a bottom of -50, a move from -55 to -40 is a buy, while -40 to -30 is not. A sell mirrors
    // this at the top guide.
    boolean buy = prev != null && prev <= bottom && cmo > bottom, sell = prev != null && prev >= top && cmo < top;
    series.setBoolean(index, Signals.BUY, buy);
    series.setBoolean(index, Signals.SELL, sell);
    // The signal price is this bar's input value; it is rounded to four decimals only in the
    // message text.
    double price = series.getDouble(index, input, 0);
    if (buy) signal(ctx, index, Signals.BUY, cmo, get("BUY_PRICE", Util.round(price, 4)), price);
    if (sell) signal(ctx, index, Signals.SELL, cmo, get("SELL_PRICE", Util.round(price, 4)), price);
    series.setComplete(index);
  }

  /**
   * Adds a marker at the given y only when the marker setting exists and is enabled, but raises
   * the platform signal in every case. Buys use upMarker with Position.BOTTOM and sells use
   * downMarker with Position.TOP.
   */
  private void signal(DataContext ctx, int index, Signals signal, double y, String msg, double price)
  {
    boolean buy = signal == Signals.BUY;
    MarkerInfo marker = getSettings().getMarker(buy ? "upMarker" : "downMarker");
    if (marker != null && marker.isEnabled()) addFigure(new Marker(new Coordinate(ctx.getDataSeries().getStartTime(index), y), buy ? Enums.Position.BOTTOM : Enums.Position.TOP, marker, msg));
    ctx.signal(index, signal, msg, price);
  }
}
