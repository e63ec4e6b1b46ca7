/*
 * Computes a percentage that places the current input value inside a band built from a
 * linear-regression forecast and a regression standard error, and plots it as one line with a
 * dashed middle guide and fills above and below it. Each bar first stores the forecast and the
 * error in hidden series slots, and once enough of those exist it averages them over the second
 * period to form the band. The study only becomes complete from twice the larger period onward,
 * which the minimum-bar setting mirrors.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Study for the "LBL_SEPA" indicator.
 */
@SuppressWarnings("unused")
@StudyHeader(
    namespace="com.melsanex",
    id="ID_SEPA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STANDARD_ERROR_PERCENT_AVERAGE",
    label="LBL_SEPA",
    desc="DESC_SEPA",
    signals=false,
    overlay=false,
    studyOverlay=true,
    helpLink="http://www.melsanex.com/studies/standard_error_percenta.htm"
    )
public class StdErrorPerCentA extends Study
{
  /**
   * SDER and LIN_REG are per-bar working values that calculate reads back through moving averages;
   * only PA is exported, plotted and used for the value range.
   */
  enum Values { SDER, LIN_REG, PA };

  /**
   * The setting keys registered here ("input", "period", "period2", "middleGuide", "line") are the
   * same strings calculate and the shade descriptors look up, so renaming one needs the matching
   * change elsewhere.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 21, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 3, 1, 999, 1));

    grp = tab.addGroup(get("PATH"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1f, null, true, false, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("INDICATOR"));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));

    grp = new SettingGroup(get("GUIDE"));
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, 0.1, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.PA, get("LBL_SEPA"), "input", "period", "period2"));
    desc.declarePath(Values.PA, "line");
    desc.declareIndicator(Values.PA, "ind");
    desc.setRangeKeys(Values.PA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Matches the second gate in calculate: with the defaults 21 and 3 this asks for 42 bars, the
    // first index at which PA can be written.
    setMinBars(Math.max(getSettings().getInteger("period"), getSettings().getInteger("period2")) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int avgPeriod = getSettings().getInteger("period2");
    int minIndex = Math.max(period, avgPeriod);
    // Bars before the larger period hold no SDER or LIN_REG, so the later averages must not reach
    // back into them.
    if (index < minIndex) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double value = series.getDouble(index, input, 0);

    var sums = IndicatorMath.regressionSums(series, index, period, input);
    double sumY = sums[0];
    double sumYS = sums[1];
    double sumXS = sums[2];
    double sumX = sums[3];
    double sumXY = sums[4];
    double sumX_1_2 = sums[5];

    // slope of the regression line
    double b = (sumXS - period * sumXY * sumX_1_2) / (sumX - period * sumXY * sumXY);
    // residual variance of the regression (squared standard error)
    double c = (sumX_1_2 - sumXY * b) * sumY;
    c = (sumYS - c - b * sumXS) / (period - 2);

    // Defaults to the previous bar's error, or 0 when none was stored, so a bar whose variance is
    // not positive repeats the last error instead of taking a square root.
    double sder = series.getDouble(index - 1, Values.SDER, 0);

    double pa;
    double linReg = IndicatorMath.linearRegressionForecast(series, index, period, input, 0)[0];
    series.setDouble(index, Values.LIN_REG, linReg);
    if (c > 0) sder = Math.sqrt(c);
    series.setDouble(index, Values.SDER, sder);
    // From index 2 × minIndex the avgPeriod-bar window reaches back no further than index minIndex
    // + 1, because avgPeriod is at most minIndex, so both averages only cover bars that stored
    // LIN_REG and SDER.
    if (index < minIndex * 2) return;

    double linRegSMA = series.sma(index, avgPeriod, Values.LIN_REG);
    double sderSMA = 2 * series.sma(index, avgPeriod, Values.SDER);

    // Band lower edge is linRegSMA − sderSMA and upper edge linRegSMA + sderSMA, so the
    // denominator is 2 × sderSMA; for example linRegSMA 100 and sderSMA 4 give 96..104, and a
    // value of 102 yields 100 × 6 / 8 = 75.
    pa = 100 * ((value - (linRegSMA - sderSMA)) / (linRegSMA + sderSMA - (linRegSMA - sderSMA)));
    series.setDouble(index, Values.PA, pa);
    series.setComplete(index);
  }
}
