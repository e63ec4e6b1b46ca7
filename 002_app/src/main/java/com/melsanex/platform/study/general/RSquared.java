/*
 * Squares the correlation of the selected bar input over the first period and plots a simple
 * moving average of that square over the second period. initialize sets up the input, both
 * periods, one path, an indicator, a guide and fills, and exports only the averaged value. onLoad
 * sets the minimum bars to twice the larger period. calculate stores the square (SQR) once index
 * reaches the larger period and the average (AVSQR) once it reaches twice that.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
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

@StudyHeader(
  namespace="com.melsanex",
  id="ID_RSQ",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_RSQ",
  name="NAME_RSQUARED",
  desc="DESC_RSQ",
  helpLink="http://www.charthelp.example/studies/r_squared.htm",
  signals=false, overlay=false, studyOverlay=true)
public class RSquared extends Study
{
  final static String INPUT="input", PERIOD1="period", PERIOD2="period2", LINE="line";

  /**
   * SQR is an intermediate kept in the series for the average to read; only AVSQR is exported,
   * drawn and used as the range key.
   */
  public enum Values { SQR, AVSQR }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd=new SettingsDescriptor();
    SettingTab tab=new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs=new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(INPUT, get("INPUT"), BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor(PERIOD1, get("PERIOD1"), 21, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor(PERIOD2, get("PERIOD2"), 3, 1, 999, 1));
    tab.addGroup(inputs);

    SettingGroup line=new SettingGroup(get("PATH"));
    line.addRow(new PathDescriptor(LINE, get("LBL_RSQ"), defaults.getLineColor(), 1.0f, null, true, false, true));
    tab.addGroup(line);

    tab=new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup inds=new SettingGroup(get("INDICATOR"));
    inds.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    tab.addGroup(inds);

    SettingGroup g2=new SettingGroup(get("GUIDE"));
    GuideDescriptor gd=new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, .1, true);
    gd.setDash(new float[] {3f, 3f});
    g2.addRow(gd);
    tab.addGroup(g2);

    SettingGroup sg=new SettingGroup(get("SHADING"));
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", LINE, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", LINE, ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(sg);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(INPUT, PERIOD1, PERIOD2);
    desc.exportValue(new ValueDescriptor(Values.AVSQR, get("AVSQR"), INPUT, PERIOD1, PERIOD2));
    desc.declarePath(Values.AVSQR, LINE);
    desc.declareIndicator(Values.AVSQR, "ind");
    desc.setRangeKeys(Values.AVSQR);

    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    int period=getSettings().getInteger(PERIOD1);
    int period2=getSettings().getInteger(PERIOD2);
    // Shifting left by one doubles the larger period: 21 and 3 give 42, the same threshold
    // calculate uses before writing AVSQR.
    setMinBars(Math.max(period, period2)<<1);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period1=getSettings().getInteger(PERIOD1);
    int period2=getSettings().getInteger(PERIOD2);

    // The first guard uses the larger period even though the correlation window is period1 alone.
    int period=Math.max(period1, period2);
    if (index < period) return;

    DataSeries series=ctx.getDataSeries();

    // The input setting chooses which bar field is correlated, falling back to CLOSE; squaring
    // makes the result non-negative, so correlations of -0.9 and 0.9 both give 0.81.
    double corr=IndicatorMath.correlation(series, index, period1, getSettings().getInput(INPUT, BarInput.CLOSE));
    double sq=corr*corr;
    series.setDouble(index, Values.SQR, sq);

    // With the defaults, SQR first exists at bar 21, and AVSQR from bar 42 averages the SQR of
    // bars 40 through 42, all already written.
    if (index < period<<1) return;
    double avsq=series.sma(index, period2, Values.SQR);
    series.setDouble(index, Values.AVSQR, avsq);
    series.setComplete(index);
  }
}
