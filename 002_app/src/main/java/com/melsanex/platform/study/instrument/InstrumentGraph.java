/*
 * Copies the open, high, low and close of the chosen instrument onto each bar of the chart,
 * exports the close as a line and an indicator, and builds a candle for the bar coloured by its
 * direction. Only calculate does per-bar work: it reads the four prices for the index, skips bars
 * with no usable close, and then writes CLOSE and BAR.
 */
package com.melsanex.platform.study.instrument;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PriceData;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.PriceBarDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The bars of another instrument in a plot of their own, on the chart's bar times.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="INSTRUMENT_GRAPH",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_INSTRUMENT_GRAPH",
    label="LBL_INSTRUMENT_GRAPH",
    desc="DESC_INSTRUMENT_GRAPH",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true,
    multipleInstrument=true)
public class InstrumentGraph extends Study
{
  /**
   * CLOSE holds a number for the line, and BAR holds a PriceData drawn by the price bar
   * descriptor; both set the plot's range.
   */
  public enum Values { CLOSE, BAR }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument", get("INSTRUMENT")));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("CLOSE"), defaults.getLineColor(), 1.0f, null, false, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("CLOSE"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var bars = tab.addGroup(get("LBL_PRICE_BAR"));
    bars.addRow(new PriceBarDescriptor("priceBar", get("LBL_PRICE_BAR"), Enums.PriceBarType.CANDLESTICK, Enums.BarInput.CLOSE, true, false));
    bars.addRow(new ColorDescriptor("upColor", get("UP_COLOR"), defaults.getGreen()), new ColorDescriptor("downColor", get("DOWN_COLOR"), defaults.getRed()));

    var desc = createRD();
    desc.setLabelSettings("instrument");
    desc.exportValue(new ValueDescriptor(Values.CLOSE, get("CLOSE"), "instrument"));
    desc.declarePath(Values.CLOSE, "line");
    desc.declareIndicator(Values.CLOSE, "ind");
    desc.declarePriceBar(Values.BAR, "priceBar");
    desc.setRangeKeys(Values.CLOSE, Values.BAR);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // No instrument chosen: the study's own (the chart's, or the one TAB_OPTIONS gives it), as the input's prompt shows.
    Instrument other = getSettings().getInstrument("instrument");
    DataSeries series = ctx.getDataSeries();
    // The four prices are floats read at this bar's index from the other instrument's data.
    float o = series.getOpen(index, other), h = series.getHigh(index, other), l = series.getLow(index, other), c = series.getClose(index, other);
    // A NaN or zero close leaves the bar with no values, so gaps in the other instrument show as
    // gaps.
    if (Float.isNaN(c) || c == 0) return;
    series.setDouble(index, Values.CLOSE, (double)c);
    // An equal open and close counts as up; for example, open 50 and close 50 use upColor.
    series.setValue(index, Values.BAR, new PriceData(o, h, l, c, getSettings().getColor(c >= o ? "upColor" : "downColor")));
    // A bar that is still forming is written but not marked complete.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
