/*
 * Builds the stochastic RSI in chained stages on each bar, each stored in the series for the next.
 * The stages are: the gain and loss of the input, their smma averages turned into RSI by RSI.rsi,
 * and the position of RSI within its period2 high and low as RAW. After that comes the chosen
 * moving average of RAW as K, and of K as D. Each stage returns early when its input is not yet
 * available, so a bar can hold RSI but no K. Only a bar that reaches D is marked complete.
 */
package com.melsanex.platform.study.chande;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.wilder.RSI;

/**
 * Chande and Kroll's Stochastic RSI: the stochastic of the RSI, 100 (RSI - lowest RSI) / (highest RSI -
 * lowest RSI) over the stochastic period, smoothed into %K, with %D the average of %K.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="STO_RSI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STO_RSI",
    label="LBL_STO_RSI",
    desc="DESC_STO_RSI",
    menu="MENU_TUSHAR_CHANDE",
    overlay=false,
    studyOverlay=true)
public class StochasticRSI extends Study
{
  /**
   * Only K and D are exported and plotted. RSI, RAW, UP and DOWN are helpers that later stages and
   * later bars read back.
   */
  public enum Values { K, D, RSI, RAW, UP, DOWN }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // period is the RSI length and period2 is the stochastic window over the RSI.
    inputs.addRow(new IntegerDescriptor("period", get("RSI_PERIOD"), 14, 1, 999, 1), new IntegerDescriptor("period2", get("STOCH_PERIOD"), 14, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("kPeriod", get("K_PERIOD"), 3, 1, 999, 1), new IntegerDescriptor("dPeriod", get("D_PERIOD"), 3, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("K"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("D"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("K"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("D"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "kPeriod", "dPeriod");
    desc.exportValue(new ValueDescriptor(Values.K, get("K"), "input", "period", "period2", "kPeriod", "dPeriod"));
    desc.exportValue(new ValueDescriptor(Values.D, get("D"), "input", "period", "period2", "kPeriod", "dPeriod"));
    desc.declarePath(Values.K, "line");
    desc.declarePath(Values.D, "line2");
    desc.declareIndicator(Values.K, "ind");
    desc.declareIndicator(Values.D, "ind2");
    desc.setRangeKeys(Values.K, Values.D);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // This is three RSI periods plus the stochastic window, so the defaults of 14 and 14 ask for
    // 56 bars.
    setMinBars(getSettings().getInteger("period", 14) * 3 + getSettings().getInteger("period2", 14));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous input to take a difference from.
    if (index < 1) return;
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    int period = getSettings().getInteger("period", 14), period2 = getSettings().getInteger("period2", 14);
    // As in an RSI, the change is split into a gain and a loss, one of them zero. A rise of 0.4
    // stores UP 0.4 and DOWN 0.
    double diff = series.getDouble(index, input, 0) - series.getDouble(index - 1, input, 0);
    series.setDouble(index, Values.UP, Math.max(diff, 0));
    series.setDouble(index, Values.DOWN, Math.max(-diff, 0));
    // Both averages use the RSI period. If either is null, no RSI is stored for the bar and the
    // later stages are skipped.
    Double up = series.smma(index, period, Values.UP), down = series.smma(index, period, Values.DOWN);
    if (up == null || down == null) return;
    series.setDouble(index, Values.RSI, RSI.rsi(up, down));
    // The stochastic needs period2 RSI values, which start at bar period.
    if (index < period + period2) return;
    // Example: an RSI of 60 in a window whose RSI runs from 40 to 80 gives RAW 50, and an RSI of
    // 80 gives 100.
    double high = series.highest(index, period2, Values.RSI), low = series.lowest(index, period2, Values.RSI);
    // A flat RSI over the window gives no stochastic: the middle is taken.
    series.setDouble(index, Values.RAW, high == low ? 50.0 : 100 * (series.getDouble(index, Values.RSI) - low) / (high - low));
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    // K smooths RAW over kPeriod with the chosen method. D then smooths the stored K values over
    // dPeriod with the same method, so D depends on K from earlier bars.
    Double k = series.ma(method, index, getSettings().getInteger("kPeriod", 3), Values.RAW);
    if (k == null) return;
    series.setDouble(index, Values.K, k);
    Double d = series.ma(method, index, getSettings().getInteger("dPeriod", 3), Values.K);
    if (d == null) return;
    series.setDouble(index, Values.D, d);
    series.setComplete(index);
  }
}
