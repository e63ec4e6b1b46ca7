/*
 * Computes a fractal dimension estimate per bar and smooths it into the plotted JRCFD line.
 * calculate builds four values in order: SR, the range over the last size bars; SS, a rolling sum
 * of SR; FD, from the range over count*size bars against the average SR; and JRCFD, a moving
 * average of FD. Each stage starts later than the one before and reads values stored on earlier
 * bars, so bars need calculating in ascending index order. onLoad sets the bar minimum from the
 * same three settings.
 */
package com.melsanex.platform.study.general;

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
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * JRC Fractal Dimension (JRCFD): compares the range over a long window with the
 * running sum of ranges over shorter windows to estimate a fractal dimension,
 * which is then smoothed with a moving average.
 */ 
@StudyHeader(namespace="com.melsanex", id="ID_JRCFD", rb="com.melsanex.platform.study.nls.strings2", name="NAME_JRC_FRACTAL_DIMENSION", label="LBL_JRCFD",
  desc="DESC_JRCFD", helpLink="http://www.studyhelp.example/studies/jrc_fractal_dimension.htm", signals=false, overlay=false, studyOverlay=true)
public class JRCFractalDim extends Study
{
  /**
   * Only JRCFD is exported and drawn; FD, SR and SS are intermediate values kept on the series for
   * later bars to read.
   */
  enum Values { FD, SR, SS, JRCFD }

  @Override
  public void initialize(Defaults defaults) {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new IntegerDescriptor("period", get("SIZE"), 20, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("COUNT"), 5, 1, 999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SMOOTH"), 5, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    tab.addGroup(inputs);

    SettingGroup display = new SettingGroup(get("PATH_INDICATOR"));
    display.addRow(new PathDescriptor("line", get("LBL_JRCFD"), defaults.getLineColor(), 1.0f, null, true, true, true));
    display.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));
    tab.addGroup(display);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    SettingGroup guide = new SettingGroup(get("GUIDE"));
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 1.0, 0.0, 999.1, 0.1, true);
    gd.setDash(new float[] {3, 3});
    guide.addRow(gd);
    tab.addGroup(guide);

    SettingGroup shade = new SettingGroup(get("SHADING"));
    shade.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shade.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shade);

    // Runtime Descriptor
    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings(new String[]{"input", "period", "period2", "period3", "method"});
    desc.exportValue(new ValueDescriptor(Values.JRCFD, get("LBL_JRCFD"), new String[]{"input", "period", "period2", "period3", "method"}));
    desc.declarePath(Values.JRCFD, "line");
    desc.declareIndicator(Values.JRCFD, "ind");
    desc.setRangeKeys(new Values[] {Values.JRCFD});
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    int size = getSettings().getInteger("period");
    int count = getSettings().getInteger("period2");
    int smooth = getSettings().getInteger("period3");
    int min = Math.max(Math.max(size, count), smooth);
    // With the defaults 20, 5 and 5 this is 20 + 100 + 1 = 121 bars.
    setMinBars(min + size*count + 1);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx) {
    int size = getSettings().getInteger("period");
    int count = getSettings().getInteger("period2");
    int smooth = getSettings().getInteger("period3");
    int min = Math.max(Math.max(size, count), smooth);

    // Below the largest of the three settings nothing is stored for the bar.
    if (index < min) return;
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);

    DataSeries series = ctx.getDataSeries();
    // subsize is how many SR values SS spans. With count 1 it is 0, so the subtraction below
    // removes the bar's own SR and leaves SS at its previous value.
    int subsize = size*(count-1);
    int longSize = count*size;
    double logCount = Math.log(count);

    double highest = series.highest(index, size, Enums.BarInput.HIGH);
    double lowest = series.lowest(index, size, Enums.BarInput.LOW);
    double value = series.getDouble(index-size, input, 0.0);
    // Covers the highs and lows of the last size bars, widened to include the input value from
    // size bars back.
    double SR = Math.max(value, highest) - Math.min(value, lowest);
    series.setDouble(index, Values.SR, SR);

    if (index < min + longSize) return;
    highest = series.highest(index, longSize, Enums.BarInput.HIGH);
    lowest = series.lowest(index, longSize, Enums.BarInput.LOW);
    value = series.getDouble(index-longSize, input, 0.0);
    double SC = Math.max(value, highest) - Math.min(value, lowest);

    // Adds the newest SR and drops the one subsize bars back, keeping a rolling sum; when the
    // previous bar has no SS, as on the first pass, the previous sum defaults to the current SR.
    double SS = series.getDouble(index-1, Values.SS, SR) + SR - series.getDouble(index-subsize, Values.SR, 0.0);
    // A negative sum is not stored, so the next bar's previous SS falls back to that bar's own SR.
    if (SS < 0) return;
    series.setDouble(index, Values.SS, SS);

    // A count of 1 leaves no shorter windows to compare, so no dimension is computed.
    if (count < 2 || index < min + longSize + 1) return;
    // SS/subsize is the average short range. With count 5, a long range 5 times that average gives
    // ln 5/ln 5 = 1 and fd 1; a long range equal to the average gives fd 2.
    double fd = 2.0 - Math.log(SC/(SS/subsize))/logCount;
    series.setDouble(index, Values.FD, fd);

    if (index < min + longSize + 1 + smooth) return;
    // Averages FD over the last smooth bars with the chosen method; with the defaults it first
    // appears at index 20 + 100 + 1 + 5 = 126.
    Double jrcfd = series.ma(method, index, smooth, Values.FD);
    series.setDouble(index, Values.JRCFD, jrcfd);
    // Only bars that reach a JRCFD value are marked complete; every earlier return leaves the bar
    // open.
    series.setComplete(index);
  }
}
