/*
 * Computes Chande's intraday momentum index for a 0 to 100 pane. calculate stores each bar's
 * upward body and absolute body as the helper values GAIN and BODY. Once period bars are
 * available, it divides the sum of gains by the sum of bodies. setMinTopValue and
 * setMaxBottomValue receive 100 and 0, the ends of the index's range.
 */
package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Chande's Intraday Momentum Index: an RSI of the bar bodies. Over the period, 100 times the sum of
 * close - open on up bars over the sum of |close - open| on all bars, from 0 to 100.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="IMI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_IMI",
    label="LBL_IMI",
    desc="DESC_IMI",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true)
public class IMI extends Study
{
  /**
   * GAIN and BODY are per-bar helpers that sum reads back over the period. Only IMI is exported
   * and plotted.
   */
  public enum Values { IMI, GAIN, BODY }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_IMI"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_IMI"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.IMI, get("LBL_IMI"), "period"));
    desc.declarePath(Values.IMI, "line");
    desc.declareIndicator(Values.IMI, "ind");
    desc.setRangeKeys(Values.IMI);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Exactly period bars are required, because the first IMI lands at index period - 1.
    setMinBars(getSettings().getInteger("period", 14));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int period = getSettings().getInteger("period", 14);
    // Close minus open is positive on up bars. With open 10 and close 9, GAIN is 0 and BODY is 1;
    // a bar with equal open and close stores 0 for both.
    double body = series.getClose(index) - series.getOpen(index);
    series.setDouble(index, Values.GAIN, Math.max(body, 0));
    series.setDouble(index, Values.BODY, Math.abs(body));
    // The helpers are stored on every bar, but the first IMI is at index period - 1, for example
    // bar 13 for period 14.
    if (index < period - 1) return;
    double bodies = series.sum(index, period, Values.BODY);
    // If every body in the window is zero, the ratio is undefined and 50 is used. Otherwise, for
    // example, gains of 3 over bodies of 4 give 75.
    series.setDouble(index, Values.IMI, bodies == 0 ? 50 : 100 * series.sum(index, period, Values.GAIN) / bodies);
    series.setComplete(index);
  }
}
