/*
 * Builds a running accumulation/distribution total. On an up close, each bar adds the close
 * measured from the true low; on a down close, it adds the close measured from the true high; an
 * unchanged close adds nothing. The step is optionally multiplied by the bar's volume. initialize
 * declares the volume toggle, the line, a dashed zero guide and fills above and below that guide.
 * calculate reads the previous bar's stored total, so bars must be computed in index order.
 */
package com.melsanex.platform.study.general3;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.BooleanDescriptor;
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

@StudyHeader(
    namespace="com.melsanex",
    id="WILLIAMS_AD_LINE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_WILLIAMS_A/D_LINE",
    label="LBL_WADL",
    overlay=false,
    requiresVolume=true,
    studyOverlay=true,
    desc="DESC_WADL",
    helpLink="http://docs.example/studies/williams_ad_line.htm")
public class WilliamsADLine extends Study
{
  enum Values { WADL };

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var sgi = new SettingGroup("Inputs");
    sgi.addRow(new BooleanDescriptor("UseVol", get("USE_VOLUME"), true));
    tab.addGroup(sgi);

    var paths = new SettingGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, false));
    paths.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), null, null, false, true, true));
    tab.addGroup(paths);

    var guides = new SettingGroup(get("GUIDES"));
    // The guide sits at 0 by default, and the two shades fill the area between it and the line:
    // above for topFill, below for bottomFill.
    var g = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9999.0, 9999.0, 1.0, true);
    g.setDash(new float[] {3, 3});
    guides.addRow(g);
    tab.addGroup(guides);

    var shades = new SettingGroup(get("SHADING"));
    shades.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shades.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shades);

    var desc = new RuntimeDescriptor();
    desc.exportValue(new ValueDescriptor(Values.WADL, get("LBL_WADL")));
    desc.setLabelSettings("UseVol");
    desc.declarePath(Values.WADL, "line");
    desc.declareIndicator(Values.WADL, "ind");
    desc.setRangeKeys(Values.WADL);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The warm-up is a fixed 21 bars and does not depend on the volume setting.
    setMinBars(21);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 has no previous close and stores no value, so bar 1 starts from the 0.0 default.
    if (index <= 0) return;

    var series = ctx.getDataSeries();
    boolean useVol = getSettings().getBoolean("UseVol");

    double high = series.getHigh(index);
    double low = series.getLow(index);
    double close = series.getClose(index);
    double prevClose = series.getClose(index-1);
    long volume = 0;

    if (useVol)
      volume = series.getVolume(index);

    // True high and low stretch the bar's range to include the previous close when it lies outside
    // the range. For example, prevClose 10 with high 9.5 and low 8 gives trueHigh 10 and trueLow
    // 8.
    double trueHigh = Math.max(high, prevClose);
    double trueLow = Math.min(low, prevClose);

    double adjPrice = 0;
    // Up close: prevClose 10, low 9 and close 11 give trueLow 9, so the step adds 2. Down close:
    // prevClose 10, high 10.5 and close 9 give trueHigh 10.5, so the step adds -1.5.
    if (close > prevClose) adjPrice = close-trueLow;
    if (close < prevClose) adjPrice = close-trueHigh;
    if (close == prevClose) adjPrice = 0;

    double prevValue = series.getDouble(index-1, Values.WADL, 0.0);
    double value = prevValue+adjPrice;
    // With volume on, the step is weighted, so an up-close step of 2 on a volume of 1000 adds 2000
    // instead of 2.
    if (useVol)
      value = prevValue+(adjPrice*volume);
    series.setDouble(index, Values.WADL, value);
    series.setComplete(index);
  }

}
