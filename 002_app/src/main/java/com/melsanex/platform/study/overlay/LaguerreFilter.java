/*
 * Plots a four-stage Laguerre smoothing of a chosen bar input, together with a plain four-bar
 * weighted average of the same input for comparison on the price chart. initialize builds the
 * settings (input, alpha, two paths, two indicators) and maps the value keys onto them. calculate
 * then runs once per bar. It reads the previous bar's stored stage values L0 to L3 and writes this
 * bar's, so bars must be processed in ascending order for the recursion to chain.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_LAGF",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_LAGF",
    name="NAME_LAGUERRE_FILTER",
    desc="DESC_LAGF",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.vendor.example/studies/laguerre_filter.htm",
    signals=false,
    overlay=true,
    studyOverlay=true)
public class LaguerreFilter extends Study
{
  /**
   * FILT and FIR are the plotted outputs. L0 to L3 hold each bar's filter stages only so the next
   * bar can continue the recursion, and no path or indicator is bound to them.
   */
  enum Values { FILT, FIR, L0, L1, L2, L3 }
  /**
   * Shared settings key, used both to declare the alpha setting and to read it back in calculate.
   */
  private static String alpha = "Alpha";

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
    // Alpha defaults to 0.2 and is limited to 0 through 0.99 in steps of 0.01. Higher values let
    // the filter follow the input more closely, and at 0 the first stage simply repeats its
    // previous value.
    grp.addRow(new DoubleDescriptor(alpha, get("ALPHA"), 0.2, 0, 0.99, 0.01));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_LAGF"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("FIR"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_LAGF"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("FIR"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    RuntimeDescriptor rd = new RuntimeDescriptor();
    rd.setLabelSettings("input", alpha);
    // Only FILT is exported for use by other studies; FIR is plotted and shown as an indicator but
    // not exported.
    rd.exportValue(new ValueDescriptor(Values.FILT, get("LBL_LAGF"), "input", alpha));
    rd.declarePath(Values.FILT, "line");
    rd.declarePath(Values.FIR, "line2");
    rd.declareIndicator(Values.FILT, "ind");
    rd.declareIndicator(Values.FIR, "ind2");
    rd.setRangeKeys(Values.FILT, Values.FIR);
    setRuntimeDescriptor(rd);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Set the minimum number of bars to graph before Calculate is called.
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The FIR average reaches back to index - 3, so bars 0 through 3 are skipped and the first
    // result appears at index 4.
    if (index <= 3) return;
    Object input = getSettings().getInput("input", BarInput.MIDPOINT);
    double alpha = getSettings().getDouble(LaguerreFilter.alpha);

    DataSeries series = ctx.getDataSeries();
    // A missing input value is read as 0.0.
    double bar0 = series.getDouble(index, input, 0.0);
    double bar1 = series.getDouble(index - 1, input, 0.0);
    double bar2 = series.getDouble(index - 2, input, 0.0);
    double bar3 = series.getDouble(index - 3, input, 0.0);

    // On the first computed bar the stage values are missing and fall back to the current input,
    // which makes every stage, and the filter, equal that input.
    double l0_1 = series.getDouble(index - 1, LaguerreFilter.Values.L0, bar0);
    double l1_1 = series.getDouble(index - 1, LaguerreFilter.Values.L1, bar0);
    double l2_1 = series.getDouble(index - 1, LaguerreFilter.Values.L2, bar0);
    double l3_1 = series.getDouble(index - 1, LaguerreFilter.Values.L3, bar0);

    // Stages must be computed in this order, since each one uses the stage just computed on this
    // bar. Example with alpha 0.2, all previous stages 10 and input 12: L0 10.4, L1 9.68, L2
    // 10.256, L3 9.7952.
    double l0 = alpha * bar0 + (1.0 - alpha) * l0_1;
    double l1 = -(1.0 - alpha) * l0 + l0_1 + (1.0 - alpha) * l1_1;
    double l2 = -(1.0 - alpha) * l1 + l1_1 + (1.0 - alpha) * l2_1;
    double l3 = -(1.0 - alpha) * l2 + l2_1 + (1.0 - alpha) * l3_1;
    // Weights 1, 2, 2, 1 sum to 6, so the result stays in price units; for the example above it is
    // 60.0672 / 6 = 10.0112.
    double laguerre = (l0 + 2.0 * l1 + 2.0 * l2 + l3) / 6.0;

    // Same weights over the raw last four inputs; inputs 10, 11, 12, 13 from newest to oldest give
    // 69 / 6 = 11.5.
    double fir = (bar0 + 2.0 * bar1 + 2.0 * bar2 + bar3) / 6.0;

    series.setDouble(index, Values.FILT, laguerre);
    series.setDouble(index, Values.FIR, fir);
    // Stored so the next bar can read them as its previous stage values.
    series.setDouble(index, Values.L0, l0);
    series.setDouble(index, Values.L1, l1);
    series.setDouble(index, Values.L2, l2);
    series.setDouble(index, Values.L3, l3);
    series.setComplete(index);
  }
}
