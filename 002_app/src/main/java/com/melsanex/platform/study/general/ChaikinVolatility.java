/*
 * Computes a volatility value per bar: the bar's high minus low is stored, smoothed with a
 * configurable moving average, and the rate of change of that average over a second period, scaled
 * by 100, becomes the plotted result. initialize builds the settings (inputs, path, guide,
 * shading) and a runtime descriptor that exports only CVI. onLoad sets the minimum bar count from
 * both periods. calculate runs per index and relies on H_L and MA values already stored at earlier
 * indexes.
 */
package com.melsanex.platform.study.general;

import static com.melsanex.platform.sdk.common.Enums.MAMethod.EMA;
import static com.melsanex.platform.sdk.common.Enums.ShadeType.ABOVE;
import static com.melsanex.platform.sdk.common.Enums.ShadeType.BELOW;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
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
    namespace = "com.melsanex",
    id = "ID_CVI",
    rb = "com.melsanex.platform.study.nls.strings2",
    name = "NAME_CHAIKIN_VOLATILITY_INDICATOR",
    desc = "DESC_CVI",
    menu = "MENU_MARC_CHAIKIN",
    helpLink = "http://www.studyhelp.example/studies/chaikin_volatility_indicator.htm",
    label = "LBL_CVI",
    signals = false,
    overlay = false,
    studyOverlay = true)
public class ChaikinVolatility extends Study
{
  /**
   * CVI is the plotted output; H_L and MA are intermediate per-bar values kept in the series as
   * inputs for later bars' smoothing and rate of change.
   */
  public enum Values { CVI, H_L, MA }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    SettingTab tab;
    tab = new SettingTab(get("TAB_GENERAL"));

    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var sg = new SettingGroup(get("INPUTS"));
    sg.addRow(new MAMethodDescriptor("method", get("METHOD"), EMA));
    // "period" drives the smoothing length and "period2" the rate-of-change lookback; both are
    // limited to 1 through 999.
    sg.addRow(new IntegerDescriptor("period", get("MA_PERIOD"), 10, 1, 999, 1));
    sg.addRow(new IntegerDescriptor("period2", get("ROC_PERIOD"), 12, 1, 999, 1));
    tab.addGroup(sg);

    sg = new SettingGroup(get("PATH_INDICATOR"));
    sg.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    sg.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(sg);

    sg = new SettingGroup(get("GUIDE"));
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.01, 999.01, 0.01, true);
    gd.setDash(new float[] { 3, 3 });
    sg.addRow(gd);
    tab.addGroup(sg);

    sg = new SettingGroup(get("SHADING"));
    // Both fills refer to the guide and path by their keys "middleGuide" and "line", so renaming
    // either key means updating these rows too.
    sg.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ABOVE, defaults.getTopFillColor(), true, true));
    sg.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(sg);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.CVI, get("LBL_CVI"), "method", "period", "period2"));
    desc.declarePath(Values.CVI, "line");
    desc.declareIndicator(Values.CVI, "ind");
    // Only CVI is exported and used for the value range; H_L and MA are never plotted.
    desc.setRangeKeys(Values.CVI);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults 10 and 12 this requires 22 bars, the first index where calculate can write
    // CVI.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int maPeriod = getSettings().getInteger("period");
    int rocPeriod = getSettings().getInteger("period2");
    MAMethod maMethod = getSettings().getMAMethod("method", EMA);

    var series = ctx.getDataSeries();
    var high = series.getHigh(index);
    var low = series.getLow(index);
    double hl = high - low;
    // H_L is stored before any early return so the first bars still feed the averages of later
    // bars.
    series.setDouble(index, Values.H_L, hl);
    // With period 10, indexes 0 to 9 stop here and the first average is taken at index 10.
    if (index < maPeriod) return;

    // Smooth
    var ma = series.ma(maMethod, index, maPeriod, Values.H_L);
    if (ma == null) return;
    series.setDouble(index, Values.MA, ma);
    // With periods 10 and 12, CVI is first computed at index 22.
    if (index < maPeriod + rocPeriod) return;

    // ROC
    var roc = series.roc(index, rocPeriod, Values.MA);
    if (roc == null) return;
    var result = roc * 100;
    series.setDouble(index, Values.CVI, result);

    // Reached only after CVI is written; bars that return early are never marked complete.
    series.setComplete(index);
  }
}
