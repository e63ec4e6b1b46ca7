/*
 * Plots the closing ask and bid of each bar as two lines over the price, and stores the ask minus
 * the bid as a third value. initialize declares the paths, indicators and exported values.
 * calculate then reads one bar's bid/ask closes and writes the three values under the Values keys.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The bid and the ask: the closing ask and bid of each bar over the price bars, from the bid/ask
 * history.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BID_ASK",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BID_ASK",
    label="LBL_BID_ASK",
    desc="DESC_BID_ASK",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=true,
    requiresBidAskHistory=true)
public class BidAskSpread extends Study
{
  /**
   * ASK and BID are drawn through the paths "line" and "line2". SPREAD is only exported and has no
   * path or indicator.
   */
  public enum Values { ASK, BID, SPREAD }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("ASK"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("BID"), defaults.getBlue(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("ASK"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("BID"), defaults.getBlue(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings();
    desc.exportValue(new ValueDescriptor(Values.ASK, get("ASK")));
    desc.exportValue(new ValueDescriptor(Values.BID, get("BID")));
    desc.exportValue(new ValueDescriptor(Values.SPREAD, get("SPREAD")));
    desc.declarePath(Values.ASK, "line");
    desc.declarePath(Values.BID, "line2");
    desc.declareIndicator(Values.ASK, "ind");
    desc.declareIndicator(Values.BID, "ind2");
    desc.setRangeKeys(Values.ASK, Values.BID);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    double ask = series.getAskClose(index), bid = series.getBidClose(index);
    // A bar with a zero or NaN ask or bid gets none of the three values, so the lines have a gap
    // there and the bar is not marked complete.
    if (ask == 0 || bid == 0 || Double.isNaN(ask) || Double.isNaN(bid)) return;
    series.setDouble(index, Values.ASK, ask);
    series.setDouble(index, Values.BID, bid);
    // For example, an ask of 101.25 and a bid of 101.00 give a spread of 0.25.
    series.setDouble(index, Values.SPREAD, ask - bid);
    // The study marks the bar complete only when the series reports the bar as complete; any other
    // bar is left unmarked.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
