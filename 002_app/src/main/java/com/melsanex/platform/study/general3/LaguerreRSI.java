/*
 * Computes a Laguerre RSI for each bar, scaled to 0..1 and shown in the study pane with guides at
 * 0.2, 0.5 and 0.8 and shading about the middle guide. initialize declares the input and gamma
 * settings and binds the RSI key to its path and indicator. calculate runs a four-stage gamma
 * cascade, keeping each stage in a hidden series key that the next bar reads from index-1.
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
    id="ID_LAG_RSI",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_LAGRSI",
    name="NAME_LAGUERRE_RSI",
    desc="DESC_LAGRSI",
    menu="MENU_JOHN_EHLERS",
    helpLink="http://www.studyhelp.example/studies/laguerre_rsi.htm",
    signals=false,
    overlay=false,
    studyOverlay=true)
public class LaguerreRSI extends Study
{
  /**
   * R_L0..R_L3 hold the per-bar stage state read by the next bar; only RSI is plotted.
   */
  enum Values { RSI, R_L0, R_L1, R_L2, R_L3 }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Higher gamma weights the previous stage more, which smooths more; at 1.0 the first stage
    // stays fixed at its start value.
    grp.addRow(new DoubleDescriptor("Gamma", get("GAMMA"), 0.5, 0.1, 1.0, 0.01));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_AND_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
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
    // The fill keys must match the "middleGuide" and "line" keys above.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc1 = new RuntimeDescriptor();
    desc1.setLabelSettings("input", "Gamma");
    desc1.exportValue(new ValueDescriptor(Values.RSI, get("LBL_LAGRSI"), "input", "Gamma"));
    desc1.declarePath(Values.RSI, "line");
    desc1.declareIndicator(Values.RSI, "ind");
    // Only RSI sets the plot range; the stage keys are stored but not shown.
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
    // Bars before index 3 are skipped and hold no values.
    if (index < 3) return;

    var source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var gamma = getSettings().getDouble("Gamma");

    var series = ctx.getDataSeries();
    var value = series.getDouble(index, source, 0);
    // With no stored stage from the previous bar, each stage starts at the current price, so the
    // first RSI is 0.
    var l0 = series.getDouble(index-1, Values.R_L0, value);
    var l1 = series.getDouble(index-1, Values.R_L1, value);
    var l2 = series.getDouble(index-1, Values.R_L2, value);
    var l3 = series.getDouble(index-1, Values.R_L3, value);
    // Each stage feeds the next: a stage's new value depends on the new value of the stage before
    // it, so the order of these lines matters.
    var l0_ = (1 - gamma)*value + gamma*l0;
    var l1_ = -gamma*l0_ + l0 + gamma*l1;
    var l2_ = -gamma*l1_ + l1 + gamma*l2;
    var l3_ = -gamma*l2_ + l2 + gamma*l3;

    // Rises between adjacent stages add to cu and falls add to cd; with the stages at 11, 9.5,
    // 10.25 and 9.875, cu is 1.875, cd is 0.75 and rsi is about 0.714.
    double cu = 0.0, cd = 0.0, rsi = 0.0;
    if (l0_ >= l1_) cu = l0_ - l1_;
    else cd = l1_ - l0_;
    if (l1_ >= l2_) cu += l1_ - l2_;
    else cd += l2_ - l1_;
    if (l2_ >= l3_) cu += l2_ - l3_;
    else cd += l3_ - l2_;
    // When all stages are equal the RSI is left at 0 rather than dividing by zero.
    if (cu+cd != 0) rsi = cu/(cu+cd);
    series.setDouble(index, Values.RSI, rsi);
    // The stages are saved at this index so the next bar continues the recursion.
    series.setDouble(index, Values.R_L0, l0_);
    series.setDouble(index, Values.R_L1, l1_);
    series.setDouble(index, Values.R_L2, l2_);
    series.setDouble(index, Values.R_L3, l3_);
    series.setComplete(index);
  }
}
