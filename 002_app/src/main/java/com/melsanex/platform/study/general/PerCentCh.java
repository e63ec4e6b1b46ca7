/*
 * Builds a cumulative percent-change line. initialize declares the settings (the input, a plot
 * line and an indicator, a dashed guide, and fills above and below it) and binds the exported PCC
 * value to them by string key. calculate runs per bar and adds that bar's percent change over the
 * prior bar's input onto the prior bar's PCC. Each result depends on the previous bar having been
 * calculated first.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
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

/** A percent-change study. */
@StudyHeader(
        namespace="com.melsanex",
        id="ID_PCC",
        rb="com.melsanex.platform.study.nls.strings2",
        desc="DESC_PCC",
        name="NAME_PERCENT_CHANGE",
        helpLink="http://help.example/studies/percent_change.htm",
        label="LBL_PCC",
        signals=false,
        overlay=false,
        studyOverlay=true)
public class PerCentCh extends Study
{
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    tab.addGroup(inputs);

    SettingGroup line = new SettingGroup(get("PATH_INDICATOR"));
    line.addRow(new PathDescriptor("line", get("LBL_PCC"), defaults.getLineColor(), 1.0f, null, true, false, true));
    line.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(line);

    SettingGroup guides = new SettingGroup(get("GUIDE"));
    // The key "middleGuide" is referenced by both ShadeDescriptor rows below, so renaming it means
    // updating those arguments too.
    GuideDescriptor gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, .1, true);
    gd.setDash(new float[] { 3, 3 });
    guides.addRow(gd);
    tab.addGroup(guides);

    SettingGroup shading = new SettingGroup(get("SHADING"));
    // Both fills compare the "line" path against the guide; the ABOVE and BELOW rows shade the
    // regions on either side of it.
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input");
    // The exported value, the path, the indicator and the range keys all use Values.PCC, the key
    // calculate writes, so the plot shows exactly what is stored per bar.
    desc.exportValue(new ValueDescriptor(Values.PCC, get("LBL_PCC"), "input"));
    desc.declarePath(Values.PCC, "line");
    desc.declareIndicator(Values.PCC, "ind");
    desc.setRangeKeys(Values.PCC);

    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count is fixed at 20 and is not derived from any setting; calculate itself
    // only looks back one bar.
    setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Index 0 has no prior bar, so it gets no PCC, and index 1 then reads the missing value with
    // the 0 fallback and starts the running total from zero.
    if (index <= 0) return;

    DataSeries series = ctx.getDataSeries();
    Object source = getSettings().getInput("input", Enums.BarInput.CLOSE);
    // A bar with no stored input reads as 0 here, which makes the divisor 0 and
    // triggers the skip below.
    double last = series.getDouble(index - 1, source, 0);
    double now = series.getDouble(index, source, 0);
    double lastPCC = series.getDouble(index - 1, Values.PCC, 0);

    // Accumulates onto the previous value; skipped when the divisor would be zero
    double pcc;
    if (last == 0) {
      // Returning here stores no PCC for this bar, so the next bar reads the 0 fallback and
      // restarts its running total.
      return;
    }
    // Example: lastPCC 2, last 50 and now 55 give 2 + (1.1 - 1) * 100 = 12, while a drop from 55
    // to 50 adds about -9.09.
    pcc = (lastPCC + (now / last - 1) * 100);
    series.setDouble(index, Values.PCC, pcc);
    // Only bars that reach this point are marked complete; the early returns above leave a bar
    // with neither a PCC value nor a completion mark.
    series.setComplete(index);
  }

  // Our output values
  public static enum Values
  {
    PCC
  }
}
