/*
 * Plots a Sortino-style ratio in its own pane. Each bar first stores RET, the return of the input
 * over the last period bars less the safe return scaled to that span. Once a full period of such
 * returns exists, it divides their average by the root mean square of their negative parts. RET is
 * an internal value used only as the input of that second step, and only the ratio is exported and
 * drawn.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Sortino Ratio: the average excess return of the period (the return over the period bars less
 * the safe return for that span) over the downside deviation, the root mean square of the negative
 * excess returns.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_SORTINO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_SORTINO",
    label="LBL_SORTINO",
    desc="DESC_SORTINO",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class SortinoRatio extends Study
{
  public enum Values { RET, SORTINO }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 30, 1, 9999, 1));
    // A yearly percentage, read in calculate under the same capitalised key Safe.
    inputs.addRow(new DoubleDescriptor("Safe", get("SAFE_RETURN_%"), 2.0, 0, 99.01, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_SORTINO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_SORTINO"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "Safe");
    desc.exportValue(new ValueDescriptor(Values.SORTINO, get("LBL_SORTINO"), "input", "period", "Safe"));
    desc.declarePath(Values.SORTINO, "line");
    desc.declareIndicator(Values.SORTINO, "ind");
    desc.setRangeKeys(Values.SORTINO);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Two periods: one to form the first return and another to fill the window of returns.
    setMinBars(getSettings().getInteger("period", 30) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int p = getSettings().getInteger("period", 30);
    // The first return compares the input with its value period bars earlier, so earlier bars get
    // nothing.
    if (index < p) return;
    DataSeries s = ctx.getDataSeries();
    BarSize bs = s.getBarSize();
    // As in the Sharpe ratio, only time bars give a span to scale the yearly safe return to.
    if (bs.getType() != Enums.BarSizeType.LINEAR) return;
    Object in = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // The yearly rate is compounded over the fraction of 518400 minutes that period bars span.
    // With period 30 on 60-minute bars the exponent is 30 / 8640, about 0.00347, so a 2% rate
    // gives a safe return near 0.0000688 for that span.
    double safeRet = Math.pow(getSettings().getDouble("Safe", 2) / 100 + 1, p / (518400.0 / bs.getIntervalMinutes())) - 1;
    double prior = s.getDouble(index - p, in, 0);
    // A zero or missing earlier input would mean dividing by zero, so the bar gets no return and
    // no ratio.
    if (prior == 0) return;
    s.setDouble(index, Values.RET, s.getDouble(index, in, 0) / prior - 1 - safeRet);
    // The ratio waits until index reaches twice the period, so every return in the window below
    // was computed at an earlier bar or this one.
    if (index < p * 2) return;
    double down = 0;
    // Sums the squared negative returns, where positive returns count as zero and a missing return
    // reads as 0. For returns -0.02, 0.01 and -0.01 over period 3, the sum is 0.0005 and the
    // deviation is sqrt(0.0005 / 3), about 0.0129. The average return of about -0.00667 then gives
    // a ratio near -0.516.
    for (int i = index - p + 1; i <= index; i++) down += Math.pow(Math.min(s.getDouble(i, Values.RET, 0), 0), 2);
    down = Math.sqrt(down / p);
    // When no return in the window is negative, the deviation is zero and no ratio is stored,
    // which leaves a gap on that bar.
    if (down == 0) return;
    s.setDouble(index, Values.SORTINO, s.sma(index, p, Values.RET) / down);
    s.setComplete(index);
  }
}
