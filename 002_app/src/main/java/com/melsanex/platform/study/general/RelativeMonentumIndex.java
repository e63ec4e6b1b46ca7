/*
 * Computes a momentum-based strength index from two running sums, one fed by positive momentum and
 * one by negative momentum over period bars. calculate reads the previous bar's MU and MD and
 * decays each by 1/period. It adds the current magnitude to the matching side, stores both sums
 * back for the next bar, and turns their ratio into the plotted RMIX value. When the previous bar
 * has no stored sums, the current momentum's magnitude takes their place, so each bar's result
 * depends on the bar before it having been computed.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Relative Momentum Index (RMIX).
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_RMIX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RELATIVE_MOMENTUM_INDEX",
  label="LBL_RMIX",
  desc="DESC_RMIX",
  helpLink="http://help.example/studies/relative_momentum_index.htm",
  signals=false,
  overlay=false,
  studyOverlay=true)
public class RelativeMonentumIndex extends Study
{
  /**
   * MU and MD are running sums carried from bar to bar. Only RMIX is exported and plotted.
   */
  enum Values {MU, MD, RMIX };
  
  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    // Period drives both the momentum look-back and the decay rate of the sums.
    grp.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 20, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor(LINE, get("LBL_RMIX"), defaults.getLineColor(), 1.0f, null));
    grp.addRow(new IndicatorDescriptor(IND, get("IND"), null, null, false, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("GUIDE"));
    // The middle guide defaults to 0. The shading rows below fill above and below it relative to
    // the line.
    var midGuide = new GuideDescriptor(MID_GUIDE, get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    midGuide.setDash(new float[] {3f, 3f});
    grp.addRow(midGuide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor(TOP_FILL, get("TOP_FILL"), MID_GUIDE, LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(BOTTOM_FILL, get("BOTTOM_FILL"), MID_GUIDE, LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);
    
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings(INPUT, PERIOD);
    
    desc.exportValue(new ValueDescriptor(Values.RMIX, get("LBL_RMIX"), INPUT, PERIOD));
    
    desc.declarePath(Values.RMIX, LINE);
    desc.declareIndicator(Values.RMIX, IND);
    desc.setRangeKeys(Values.RMIX);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults) {
    // Matches the first bar calculate produces, index period.
    setMinBars(getSettings().getInteger(PERIOD));
  }
  
  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger(PERIOD);
    // Bars before period store no sums, so the bar at index period is the first one and seeds from
    // its own momentum.
    if (index < period) return;
    var series = ctx.getDataSeries();
    var mom = IndicatorMath.momentum(ctx, index, period, getSettings().getInput(INPUT));
    // Both start as the same magnitude and are only used as the fallback priors until the branches
    // below overwrite them.
    var u = Math.abs(mom);
    var d = Math.abs(mom);
    // On the first bar no prior sums exist, so both priors default to the magnitude of the current momentum.
    var priorU = series.getDouble(index-1, Values.MU, u);
    var priorD = series.getDouble(index-1, Values.MD, d);
    // The sum on the side matching the sign of mom decays by 1/period and adds the magnitude. For
    // example, with period 20, a prior of 4.0 and mom of 1.0, the result is 4.0-0.2+1.0 = 4.8. The
    // other side only decays by 1/period. Zero momentum updates both.
    if (mom >= 0) {
      u = priorU - (priorU / period) + mom;
    }
    else {
      u = priorU - (priorU / period);
    }
    if (mom <= 0) {
      d = priorD - (priorD / period) + Math.abs(mom);
    }
    else {
      d = priorD - (priorD / period);
    }
    series.setDouble(index, Values.MU, u);
    series.setDouble(index, Values.MD, d);
    // Example: with u 4.8 and d 1.6, rs is 3 and rmi is 100*3/4 = 75. Equal sums give 50.
    var rs = u / d; // rs - relative strength
    var rmi = 100 * (rs / (1 + rs));

    series.setDouble(index, Values.RMIX, rmi);
    // Only bars from index period onward are marked complete.
    series.setComplete(index);
  }
  
  // settings
  private static final String INPUT = "input";
  private static final String PERIOD = "period";
  private static final String LINE = "line";
  private static final String IND = "ind";
  private static final String MID_GUIDE = "middleGuide";
  private static final String TOP_FILL = "topFill";
  private static final String BOTTOM_FILL = "bottomFill";

}
