/*
 * Computes a rolling Pearson correlation between this chart's closes and the closes of a second
 * instrument chosen in the settings. initialize declares the instrument and period inputs, the
 * line, guides at 0.5, 0 and -0.5, and fills above and below zero, and keeps the range at least -1
 * to 1. calculate accumulates five running sums over the last period bars and derives the
 * coefficient from them. It writes nothing when the other instrument is unset, when any of its
 * closes in the window is NaN or zero, or when either series is flat over the window.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InstrumentDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Pearson correlation coefficient, over the period, of the close of the chart's instrument with the
 * close of another instrument, from -1 (opposite moves) to 1 (moving together).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="CORRELATION",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_CORRELATION",
    label="LBL_CORRELATION",
    desc="DESC_CORRELATION",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true,
    multipleInstrument=true)
public class CorrelationCoeff extends Study
{
  public enum Values { CORR }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InstrumentDescriptor("instrument", get("INSTRUMENT")));
    inputs.addRow(new IntegerDescriptor("period", get("PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("LBL_CORRELATION"), defaults.getLineColor(), 1.0f, null, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_CORRELATION"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.5, -1, 1, 0.1, true));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -1, 1, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -0.5, -1, 1, 0.1, true));
    var shading = tab.addGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0.0, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "line", 0.0, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("instrument", "period");
    desc.exportValue(new ValueDescriptor(Values.CORR, get("LBL_CORRELATION"), "instrument", "period"));
    desc.declarePath(Values.CORR, "line");
    desc.declareIndicator(Values.CORR, "ind");
    desc.setRangeKeys(Values.CORR);
    // Keeps the top of the range at 1 or more and the bottom at -1 or less. A correlation hovering
    // near 0.3 is still drawn against the full scale.
    desc.setMinTopValue(1);
    desc.setMaxBottomValue(-1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Only period bars are needed, since the window is the current bar plus the period-1 bars
    // before it.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period", 20);
    Instrument other = getSettings().getInstrument("instrument");
    // The first full window ends at index period-1. With period 20 that is index 19, covering bars
    // 0 to 19.
    if (other == null || index < period - 1) return;
    DataSeries series = ctx.getDataSeries();
    double sx = 0, sy = 0, sxx = 0, syy = 0, sxy = 0;
    for (int i = index - period + 1; i <= index; i++)
    {
      double x = series.getClose(i), y = series.getClose(i, other);
      // A NaN or zero close of the other instrument aborts the whole bar. A single gap anywhere
      // inside the window leaves this bar without a value and not marked complete.
      if (Double.isNaN(y) || y == 0) return;
      sx += x; sy += y; sxx += x * x; syy += y * y; sxy += x * y;
    }
    // These are n times the covariance and the two variances, from sum(xy) - sum(x)sum(y)/n; the
    // factor n cancels in the ratio. With x = 1,2,3 and y = 2,4,6, the sums sx=6, sy=12, sxy=28,
    // sxx=14, syy=56 give cov=4, vx=2, vy=8, and 4/sqrt(16) = 1.
    double cov = sxy - sx * sy / period, vx = sxx - sx * sx / period, vy = syy - sy * sy / period;
    // A flat window in either instrument makes a variance zero and the denominator zero. The check
    // also rejects small negative results from rounding.
    if (vx <= 0 || vy <= 0) return;
    series.setDouble(index, Values.CORR, cov / Math.sqrt(vx * vy));
    series.setComplete(index);
  }
}
