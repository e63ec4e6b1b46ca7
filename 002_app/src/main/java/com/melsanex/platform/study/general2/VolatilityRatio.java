/*
 * Computes, for each bar, the bar's true range divided by the span of the last period bars, where
 * the span runs from the lowest low to the highest high and is widened to take in the close from
 * period bars back. initialize declares the period input, the line, the indicator and the guide,
 * and exports the single VR value. onLoad asks for period + 1 bars because calculate reads a close
 * that many bars back. calculate fills VR from index period onward.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Schwager's Volatility Ratio: the bar's true range over the true range of the period (the highest of
 * the highs and the close period bars ago less the lowest of the lows and that close). Values above
 * the guide (0.5) mark unusually wide bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="VOLATILITY_RATIO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_VOLATILITY_RATIO",
    label="LBL_VOLATILITY_RATIO",
    desc="DESC_VOLATILITY_RATIO",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class VolatilityRatio extends Study
{
  public enum Values { VR }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 14, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_VOLATILITY_RATIO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VOLATILITY_RATIO"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, 0, 1, 0.01, true));

    var desc = createRD();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.VR, get("LBL_VOLATILITY_RATIO"), "period"));
    desc.declarePath(Values.VR, "line");
    desc.declareIndicator(Values.VR, "ind");
    desc.setRangeKeys(Values.VR);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // One more than period, because calculate reads the close at index - period as well as the
    // period bars ending at index.
    setMinBars(getSettings().getInteger("period", 14) + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 14);
    // Stops at the first bars, where index - period would be negative; with period 14, the first
    // value is at index 14.
    if (index < period) return;
    DataSeries series = ctx.getDataSeries();
    double close = series.getClose(index - period);
    // The close from period bars back widens the span on either side; for example, highest high
    // 105, lowest low 98 and old close 96 give 105 - 96 = 9.
    double range = Math.max(series.highest(index, period, Enums.BarInput.HIGH), close) - Math.min(series.lowest(index, period, Enums.BarInput.LOW), close);
    // A zero span, where every price is the same, would divide by zero, so that bar gets no VR and
    // is not marked complete.
    if (range == 0) return;
    series.setDouble(index, Values.VR, series.getTrueRange(index) / range);
    series.setComplete(index);
  }
}
