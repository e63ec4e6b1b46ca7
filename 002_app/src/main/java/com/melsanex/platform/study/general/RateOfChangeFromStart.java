/*
 * Plots, for each bar after the first, how far the chosen input has moved from its value on bar 0,
 * as a percentage of that first value. initialize declares the settings (input, line, indicator,
 * zero guide and shading) and a runtime descriptor that binds the single computed value ROCFS to
 * the line, the indicator and the chart range. calculate then fills ROCFS bar by bar, reading bar
 * 0 as the fixed reference each time.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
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

/**
 * This study calculates the change from the starting value of a source series
 * to the current bar in percent. The change is measured from the first bar
 * and is not a moving reference.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_ROCFS",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RATE_OF_CHANGE_FROM_START",
  label="LBL_ROCFS",
  desc="DESC_ROCFS",
  helpLink="http://help.example/studies/rate_of_change_from_start.htm",
  signals=false,
  overlay=false,
  studyOverlay=true)
public class RateOfChangeFromStart extends Study
{
  /**
   * Single output key: calculate writes it, and the runtime descriptor exports it, plots it and
   * uses it for the range.
   */
  enum Values { ROCFS };
  
  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUT"));
    grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor(LINE, get("LBL_ROCFS"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor(IND, get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("GUIDE"));
    // The middle guide defaults to 0, the level where the current value equals the starting value.
    // The two shading rows below fill above and below it relative to the line.
    var midGuide = new GuideDescriptor(MID_GUIDE, get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    midGuide.setDash(new float[] {3f, 3f});
    grp.addRow(midGuide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor(TOP_FILL, get("TOP_FILL"), MID_GUIDE, LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(BOTTOM_FILL, get("BOTTOM_FILL"), MID_GUIDE, LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);
    
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings(INPUT);
    
    // The exported value carries INPUT, the same key used for the label settings.
    desc.exportValue(new ValueDescriptor(Values.ROCFS, get("LBL_ROCFS"), INPUT));
    
    desc.declarePath(Values.ROCFS, LINE);
    desc.declareIndicator(Values.ROCFS, IND);
    desc.setRangeKeys(Values.ROCFS);
    setRuntimeDescriptor(desc);
  }
  
  @Override
  public void onLoad(Defaults defaults) {
    // Fixed at 20 bars, whatever the settings are.
    setMinBars(20);
  }
  
  @Override
  protected void calculate(int index, DataContext ctx) {
    // Bar 0 is the reference itself, so it gets no ROCFS value and is not marked complete.
    if (index <= 0) return;
    var input = getSettings().getInput(INPUT, Enums.BarInput.CLOSE);
    var series = ctx.getDataSeries();
    // Reads bar 0 on every call, so changing the first bar's input changes every later value.
    var startVal = series.getDouble(0, input, 0);
    var curVal = series.getDouble(index, input, 0);
    // Example: a start of 50 and a current 55 give 100*55/50-100 = 10. A current of 45 gives -10.
    // A current equal to the start gives 0, which sits on the middle guide.
    var value = (100*curVal/startVal)-100;
    series.setDouble(index, Values.ROCFS, value);
    series.setComplete(index);
  }
  
  // settings
  private static final String INPUT = "input";
  private static final String LINE = "line";
  private static final String IND = "ind";
  private static final String MID_GUIDE = "middleGuide";
  private static final String TOP_FILL = "topFill";
  private static final String BOTTOM_FILL = "bottomFill";
  
}
