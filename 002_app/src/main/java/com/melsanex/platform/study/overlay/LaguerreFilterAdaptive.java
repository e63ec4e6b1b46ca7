/*
 * Plots a Laguerre filter whose smoothing factor adapts to how far the input has moved from the
 * filter's own last value. calculate works in three stages per bar, each gated on the bar index.
 * First it records the absolute difference DIFF, then it scales that difference within the recent
 * DIFF range into MID, then it takes the median of recent MID values as alpha and runs the
 * four-stage recursion. Each stage reads values written by earlier calls, so bars must be
 * calculated in ascending order.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;
import com.melsanex.platform.study.general.IndicatorMath;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_LAGFA",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_LAGFA",
    name="NAME_LAGUERRE_FILTER_ADAPTIVE",
    desc="DESC_LAGFA",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.vendor.example/studies/laguerre_filter_adaptive.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
public class LaguerreFilterAdaptive extends Study
{
  /**
   * DIFF and MID are intermediate series feeding alpha, and L0 to L3 carry the filter stages from
   * bar to bar. Only FILT is bound to a path and indicator and exported.
   */
  enum Values { FILT, DIFF, MID, L0, L1, L2, L3 }
  /** Set the defaults for new study creations. */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    // period is the window for the DIFF range and period2 the window for the MID median.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 5, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_LAGFA"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    RuntimeDescriptor rd = new RuntimeDescriptor();
    rd.setLabelSettings("input", "period", "period2");
    rd.exportValue(new ValueDescriptor(Values.FILT, get("LBL_LAGFA"), "input", "period", "period2"));
    rd.declarePath(Values.FILT, "line");
    rd.declareIndicator(Values.FILT, "ind");
    rd.setRangeKeys(Values.FILT);
    setRuntimeDescriptor(rd);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Set the minimum number of bars to graph before Calculate is called.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2") + 1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The previous bar is read below, so bar 0 is skipped.
    if (index <= 0) return;
    int period = getSettings().getInteger("period");
    int period2 = getSettings().getInteger("period2");
    Object input = getSettings().getInput("input", BarInput.MIDPOINT);

    DataSeries series = ctx.getDataSeries();
    double price = series.getDouble(index, input, 0);
    // Until FILT has been written, the previous value falls back to the current price, so DIFF is
    // 0 over the warm-up bars.
    double mu0_1 = series.getDouble(index-1, Values.FILT, price);
    double diff0 = Math.abs(price - mu0_1);
    series.setDouble(index, Values.DIFF, diff0);
    // DIFF is stored before this check so the range window below has values to read once enough
    // bars exist.
    if (index < period + 1) return;

    double max = series.highest(index, period, Values.DIFF);
    double min = series.lowest(index, period, Values.DIFF);
    double mid, alpha = 0.0;
    // Places the current difference within the recent range as a value from 0 to 1. For example,
    // max 4, min 1 and difference 2 give (2 - 1) / 3 = 0.333; a flat range gives 0.
    mid = max - min != 0 ? (diff0 - min) / (max - min) : 0;
    series.setDouble(index, Values.MID, mid);
    // The median below needs period2 MID values, which begin only after the first gate is passed.
    if (index < period + period2 + 1) return;

    // A flat DIFF range leaves alpha at 0, in which case L0 repeats its previous value and the
    // filter holds steady. Otherwise alpha is the median MID, so it lies between 0 and 1 and grows
    // when recent differences sit near the top of their range.
    if (max - min != 0)
      alpha = IndicatorMath.median(series, index, period2, Values.MID);

    // Missing stage values on the first filtered bar fall back to the price, so all stages start
    // equal to it.
    double l0_1 = series.getDouble(index - 1, Values.L0, price);
    double l1_1 = series.getDouble(index - 1, Values.L1, price);
    double l2_1 = series.getDouble(index - 1, Values.L2, price);
    double l3_1 = series.getDouble(index - 1, Values.L3, price);

    // Same ordered recursion as the fixed-alpha filter: each stage uses the stage just computed on
    // this bar.
    double l0 = alpha * price + (1.0 - alpha) * l0_1;
    double l1 = -(1.0 - alpha) * l0 + l0_1 + (1.0 - alpha) * l1_1;
    double l2 = -(1.0 - alpha) * l1 + l1_1 + (1.0 - alpha) * l2_1;
    double l3 = -(1.0 - alpha) * l2 + l2_1 + (1.0 - alpha) * l3_1;
    double laguerre = (l0 + 2.0 * l1 + 2.0 * l2 + l3) / 6.0;

    series.setDouble(index, Values.FILT, laguerre);
    series.setDouble(index, Values.L0, l0);
    series.setDouble(index, Values.L1, l1);
    series.setDouble(index, Values.L2, l2);
    series.setDouble(index, Values.L3, l3);
    // Only bars that reach the filter stage are marked complete; earlier bars keep only DIFF and
    // MID.
    series.setComplete(index);
  }
}
