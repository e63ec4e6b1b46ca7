/*
 * Computes, for each bar, a Laguerre RSI drawn in the study pane, plus a Laguerre filter and a
 * four-bar weighted price average drawn over the price plot. initialize builds the settings tabs
 * and a runtime descriptor that binds value keys to paths, indicators, guides and shading;
 * calculate reads the same setting keys on every bar. Each filter's four stage values are written
 * into hidden series keys at the current index and read back from index-1 on the next bar. The
 * recursion therefore carries forward only when the previous bar was calculated first; otherwise
 * the stages restart at the current price.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
    namespace="com.melsanex",
    id="ID_LAG_COMBO",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_LAGCOMBO",
    name="NAME_LAGUERRE_COMBO",
    desc="DESC_LAGCOMBO",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.studyhelp.example/studies/laguerre_combo.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class LaguerreCombo extends Study
{
  /**
   * RSI, FILT and FIR are the shown outputs; R_L0..R_L3 and F_L0..F_L3 hold each filter's stage
   * state per bar, so the next bar can read it back.
   */
  enum Values { RSI, R_L0, R_L1, R_L2, R_L3, FILT, FIR, F_L0, F_L1, F_L2, F_L3 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("RSI_INPUT"), Enums.BarInput.CLOSE));
    // Gamma is the feedback weight, ranging from 0.1 to 1.0: l0 = (1-gamma)*value + gamma*previous
    // l0. At 1.0 the first stage never moves from its start value.
    grp.addRow(new DoubleDescriptor("Gamma", get("RSI_GAMMA"), 0.5, 0.1, 1.0, 0.01));
    grp.addRow(new InputDescriptor("input2", get("FILTER_INPUT"), Enums.BarInput.MIDPOINT));
    // Alpha is used inversely to gamma: the filter's feedback factor is 1-alpha, so the default
    // 0.2 acts like gamma 0.8. At 0 the first stage never leaves its start value.
    grp.addRow(new DoubleDescriptor("Alpha", get("FILTER_ALPHA"), 0.2, 0.0, 0.99, 0.01));
    tab.addGroup(grp);

    grp = new SettingGroup(get("RSI_PATH_AND_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("RSI_PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("RSI_INDICATOR"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("FILTER_PATHS_AND_INDICATORS"));
    grp.addRow(new PathDescriptor("line2", get("FILTER_PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line3", get("FIR_PATH"), defaults.getRed(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("FILTER_INDICATOR"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("Ind3", get("FIR_INDICATOR"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    // Display tab
    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("GUIDES"));
    GuideDescriptor desc = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 0.8, 0.01, 1, 0.01, true);
    desc.setLineColor(defaults.getRed());
    grp.addRow(desc);
    desc = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.5, 0.01, 1, 0.01, true);
    desc.setDash(new float[] {3, 3});
    grp.addRow(desc);
    desc = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0.2, 0.01, 1, 0.01, true);
    desc.setLineColor(defaults.getGreen());
    grp.addRow(desc);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // The shading keys must match the guide "middleGuide" and the path "line" declared above; the
    // fill sits between the RSI and the 0.5 guide.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc1 = new RuntimeDescriptor();
    desc1.setLabelSettings("input", "Gamma");
    desc1.setLabelPrefix("LAGRSI");
    desc1.exportValue(new ValueDescriptor(Values.RSI, get("LBL_LRSI"), "input", "Gamma"));
    // The price plot gets its own label settings and prefix, so FILT and FIR are labelled from
    // input2 and Alpha while RSI stays in the study pane.
    desc1.getPricePlot().setLabelSettings("input2", "Alpha");
    desc1.getPricePlot().setLabelPrefix("LAGFILT");
    desc1.getPricePlot().declarePath(Values.FILT, "line2");
    desc1.getPricePlot().declarePath(Values.FIR, "line3");
    desc1.getPricePlot().declareIndicator(Values.FILT, "ind2");
    desc1.getPricePlot().declareIndicator(Values.FIR, "Ind3");
    // Only these keys scale each plot; the stage keys are stored but never plotted or ranged.
    desc1.getPricePlot().setRangeKeys(Values.FILT, Values.FIR);
    desc1.declarePath(Values.RSI, "line");
    desc1.declareIndicator(Values.RSI, "ind");
    desc1.setRangeKeys(Values.RSI);
    setRuntimeDescriptor(desc1);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(21);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The FIR average reads price at index-3, so the first three bars are skipped and hold no
    // values.
    if (index < 3) return;

    var source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var gamma = getSettings().getDouble("Gamma");
    var source2 = getSettings().getInput("input2", Enums.BarInput.MIDPOINT);
    var alpha = getSettings().getDouble("Alpha");

    var series = ctx.getDataSeries();

    // RSI Laguerre Filter
    var value = series.getDouble(index, source, 0);
    // On the first computed bar no stored stage exists, so each stage defaults to the current
    // price; all stages are then equal, cu+cd is 0, and the RSI starts at 0.
    var l0 = series.getDouble(index-1, Values.R_L0, value);
    var l1 = series.getDouble(index-1, Values.R_L1, value);
    var l2 = series.getDouble(index-1, Values.R_L2, value);
    var l3 = series.getDouble(index-1, Values.R_L3, value);
    var l0_ = (1 - gamma)*value + gamma*l0;
    var l1_ = -gamma*l0_ + l0 + gamma*l1;
    var l2_ = -gamma*l1_ + l1 + gamma*l2;
    var l3_ = -gamma*l2_ + l2 + gamma*l3;

    // Rises between adjacent stages add to cu and falls add to cd. For example, with gamma 0.5,
    // stages all at 10 and a value of 12, the stages become 11, 9.5, 10.25 and 9.875, so cu is
    // 1.875, cd is 0.75 and rsi is about 0.714.
    double cu = 0.0, cd = 0.0, rsi = 0.0;
    if (l0_ >= l1_) cu = l0_ - l1_;
    else cd = l1_ - l0_;
    if (l1_ >= l2_) cu += l1_ - l2_;
    else cd += l2_ - l1_;
    if (l2_ >= l3_) cu += l2_ - l3_;
    else cd += l3_ - l2_;
    // The guard leaves rsi at 0 when all stages are equal; otherwise cu and cd are non-negative,
    // so rsi lies between 0 and 1.
    if (cu+cd != 0) rsi = cu/(cu+cd);
    series.setDouble(index, Values.RSI, rsi);
    series.setDouble(index, Values.R_L0, l0_);
    series.setDouble(index, Values.R_L1, l1_);
    series.setDouble(index, Values.R_L2, l2_);
    series.setDouble(index, Values.R_L3, l3_);

    // Laguerre filter and FIR
    value = series.getDouble(index, source2, 0);
    // These reads default to 0, so a missing earlier price would pull fir toward 0; the index
    // guard above keeps the reads at index 0 or later.
    var price1 = series.getDouble(index-1, source2, 0);
    var price2 = series.getDouble(index-2, source2, 0);
    var price3 = series.getDouble(index-3, source2, 0);
    l0 = series.getDouble(index-1, Values.F_L0, value);
    l1 = series.getDouble(index-1, Values.F_L1, value);
    l2 = series.getDouble(index-1, Values.F_L2, value);
    l3 = series.getDouble(index-1, Values.F_L3, value);
    l0_ = alpha*value + (1 - alpha)*l0;
    l1_ = -(1 - alpha)*l0_ + l0 + (1 - alpha)*l1;
    l2_ = -(1 - alpha)*l1_ + l1 + (1 - alpha)*l2;
    l3_ = -(1 - alpha)*l2_ + l2 + (1 - alpha)*l3;
    // The weights 1, 2, 2 and 1 sum to 6, so filt is a weighted mean of the four stages. fir
    // applies the same weights to the raw prices: for prices 10, 12, 14 and 16 (16 current), it
    // gives (16+28+24+10)/6 = 13.
    double filt = (l0_ + 2*l1_ + 2*l2_ + l3_)/6d;
    double fir = (value + 2*price1 + 2*price2 + price3)/6d;
    series.setDouble(index, Values.FILT, filt);
    series.setDouble(index, Values.FIR, fir);
    series.setDouble(index, Values.F_L0, l0_);
    series.setDouble(index, Values.F_L1, l1_);
    series.setDouble(index, Values.F_L2, l2_);
    series.setDouble(index, Values.F_L3, l3_);

    // This is called only after every output and stage key for the bar has been written.
    series.setComplete(index);
  }

}
