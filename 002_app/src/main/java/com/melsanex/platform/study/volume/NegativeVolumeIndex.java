/*
 * Builds a cumulative index from the close: each bar adds the close's relative change to the
 * previous value unless volume rose from the prior bar, in which case the value carries forward.
 * calculate reads only the prior stored value and the two latest bars, so bars must be computed in
 * order. The line is shaded above and below a middle guide whose default is 0.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/** Negative Volume Index: accumulates the relative change of the close on bars where volume does not rise. */
@StudyHeader(
  namespace="com.melsanex", 
  id="ID_NEG_VOL", 
  rb="com.melsanex.platform.study.nls.strings2", 
  label="LBL_NVI", name="NAME_NEGATIVE_VOLUME_INDEX",
  tabName="TAB_NEG_VOL",
  desc="DESC_NEG_VOL",
  menu="MENU_VOLUME_BASED",
  helpLink="http://help.example/studies/negative_volume_index.htm",
  overlay=false, requiresVolume=true, studyOverlay=true)
public class NegativeVolumeIndex extends Study
{
  enum Values { VAL }

  @Override
  public void initialize(Defaults defaults) 
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    
    setSettingsDescriptor(sd);
    
    SettingGroup paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, false));
    paths.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(paths);
    
    GuideDescriptor guide;
    SettingGroup guides = new SettingGroup(get("GUIDE"));
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.001, 999.001, .001, true);
    guide.setDash(new float[] {3, 3});
    guides.addRow(guide);
    tab.addGroup(guides);
    
    SettingGroup shading = new SettingGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);
    
    RuntimeDescriptor desc = new RuntimeDescriptor();
    // No setting keys are passed, as the study defines no inputs to show in its label.
    desc.exportValue(new ValueDescriptor(Values.VAL, get("LBL_NVI"), new String[0]));
    desc.declarePath(Values.VAL, "line");
    desc.declareIndicator(Values.VAL, "ind");
    desc.setRangeKeys(Values.VAL);
    
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults d)  
  {
    // Fixed at 20 bars; calculate itself needs only one prior bar.
    int length = 20;
    setMinBars(length);
  }

  protected void calculate(int index, DataContext ctx) 
  { 
    // Bar 0 has no previous bar to compare with and stays unset.
    if (index <= 0) return;
    DataSeries series = ctx.getDataSeries();
    double last = series.getClose(index);
    double lastLast = series.getClose(index - 1);
    double vol = series.getVolume(index);
    double volPre = series.getVolume(index - 1);
    // The default 1 seeds the index, so bar 1 starts from 1 plus its own change.
    double preVal = series.getDouble(index - 1, Values.VAL, 1);
    
    // Relative rather than percent change: a close moving from 50 to 51 adds 0.02.
    double incr = (last - lastLast) / (lastLast);
    // Only strictly rising volume zeroes the change; equal volume still counts it.
    if (volPre < vol)
      incr = 0;
    series.setDouble(index, Values.VAL, preVal + incr);
    // Each bar from 1 on is marked complete once its value is stored.
    series.setComplete(index);
  }
}
