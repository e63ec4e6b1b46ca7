/*
 * Computes an oscillator from a chosen bar input: it takes the change from the previous bar and
 * smooths it through three chained moving averages, then plots the result around a zero guide with
 * shading above and below. `initialize` builds the settings tabs and runtime descriptor, and
 * `onLoad` sets the minimum bar count from the three periods. `calculate` runs per bar index and
 * stores each stage (DIFF, MA1, MA2) in the data series so the next stage can average the earlier
 * stage's stored values. Each stage returns early until enough earlier bars exist for its window.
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

@StudyHeader(
    namespace="com.melsanex",
    id="ID_WAMI",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WAMI",
    label="LBL_WAMI",
    desc="DESC_WAMI",
    menu="MENU_OSCILLATORS",
    helpLink="http://www.vendor.example/studies/wami.htm",
    overlay=false,
    signals=false,
    studyOverlay=true)
public class Wami extends Study
{
  /**
   * DIFF, MA1 and MA2 are intermediate series keys; only WAMI is exported, drawn as a path and
   * shown as an indicator.
   */
  enum Values { DIFF, MA1, MA2, WAMI };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    setSettingsDescriptor(sd);
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD1"), Enums.MAMethod.WMA));
    grp.addRow(new MAMethodDescriptor("method2", get("METHOD2"), Enums.MAMethod.EMA));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 4, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 13, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("PERIOD3"), 13, 1, 999, 1));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_WAMI"), defaults.getLineColor(), 1, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The 0.0 default is the level both shading rows compare the line against.
    var middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    grp.addRow(middleGuide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Top fill covers where the `line` path sits above `middleGuide`; bottom fill covers where it
    // sits below.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // The label and exported value both list all six inputs, so any change to input, methods or
    // periods appears in them.
    desc.setLabelSettings("input", "method", "method2", "period", "period2", "period3");
    var valDesc = new ValueDescriptor(Values.WAMI, get("LBL_WAMI"), "input", "method", "method2", "period", "period2", "period3");
    desc.exportValue(valDesc);
    desc.declarePath(Values.WAMI, "line");
    desc.declareIndicator(Values.WAMI, "ind");
    // Only the final WAMI series is given as a range key.
    desc.setRangeKeys(Values.WAMI);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this is 4+13+13+1 = 31, the same index at which `calculate` first writes
    // WAMI.
    int min = getSettings().getInteger("period")+getSettings().getInteger("period2") + getSettings().getInteger("period3")+1;
    setMinBars(min);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no previous bar, so no DIFF is stored there and every later stage starts from
    // index 1.
    if (index <= 0) return;

    int p1 = getSettings().getInteger("period");
    int p2 = getSettings().getInteger("period2");
    int p3 = getSettings().getInteger("period3");
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.WMA);
    Enums.MAMethod method2 = getSettings().getMAMethod("method2", Enums.MAMethod.EMA);
    DataSeries ds = ctx.getDataSeries();
    // Bar-to-bar change, then smoothed by three successive moving averages
    double val = ds.getDouble(index, input, 0.0);
    // A missing input value reads as 0.0.
    double prevVal = ds.getDouble(index-1, input, 0.0);
    ds.setDouble(index, Values.DIFF, val-prevVal);

    // With p1=4, MA1 first runs at index 5, and its window covers indexes 2 to 5, all of which
    // already hold DIFF.
    if (index < p1+1) return;
    Double ma1 = ds.ma(method, index, p1, Values.DIFF);
    ds.setDouble(index, Values.MA1, ma1);

    // With defaults, MA2 first runs at index 18, and its window covers indexes 6 to 18, where MA1
    // is already set.
    if (index < p1+p2+1) return;
    Double ma2 = ds.ma(method2, index, p2, Values.MA1);
    ds.setDouble(index, Values.MA2, ma2);

    if (index < p1+p2+p3+1) return;
    // The third smoothing reuses `method2` with period3; there is no separate method setting.
    Double wami = ds.ma(method2, index, p3, Values.MA2);
    ds.setDouble(index, Values.WAMI, wami);
    // A bar is marked complete only after all three stages ran; the early returns leave earlier
    // bars incomplete.
    ds.setComplete(index);
  }
}
