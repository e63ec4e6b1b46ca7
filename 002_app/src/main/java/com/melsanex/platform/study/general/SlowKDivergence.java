/*
 * Builds a three-stage chain per bar. First, the stochastic of the chosen input over "period" is
 * stored in FK. Second, a moving average of FK over "period" is stored in SK. Third, a moving
 * average of SK over "period2" is stored in SKDV. Each stage runs only once the index passes its
 * own threshold, so the later stages read earlier bars already filled by the stage before. Only
 * SKDV is exported, drawn through "line" and "ind", and used for range, together with a dashed
 * horizontal line. onLoad derives the minimum bar count from the same thresholds that calculate
 * uses.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.LineInfo;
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
* This study displays a moving average of the slow stochastic %K,
* which is itself a moving average of the fast stochastic %K
**/
@StudyHeader(
  namespace="com.melsanex",
  id="ID_SKDV",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_SKDV",
  name="NAME_SLOWK_DIVERGENCE",
  desc="DESC_SKDV",
  menu="MENU_OSCILLATORS",
  helpLink="http://www.charting.example/studies/slowk_divergence.htm",
  signals=false,
  overlay=false,
  studyOverlay=true
)
public class SlowKDivergence extends Study {
  /**
   * FK and SK are intermediate slots that feed the later averages. Only SKDV is exported or drawn.
   */
  enum Values { FK, SK, SKDV }

  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 3, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_SKDV"), defaults.getLineColor(),
                                  1f, null, true, false, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "line", 0, ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    // These label settings and the exported value must use the same keys that calculate reads.
    desc.setLabelSettings("input", "period","period2", "method");
    desc.exportValue(new ValueDescriptor(Values.SKDV, get("LBL_SKDV"), "input", "period", "period2", "method"));
    desc.declarePath(Values.SKDV, "line");
    desc.declareIndicator(Values.SKDV, "ind");
    desc.setRangeKeys(Values.SKDV);
    // Adds a fixed horizontal line built from 0 and a {3, 3} dash pattern. It is not tied to any
    // value key.
    desc.addHorizontalLine(new LineInfo(0, null, 1f, new float[] {3, 3}));
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    var period = getSettings().getInteger("period");
    var period2 = getSettings().getInteger("period2");
    // Doubling period and adding period2 gives the index where SKDV first appears. With defaults 9
    // and 3, that is 9 * 2 + 3 = 21 bars.
    setMinBars((period << 1) + period2);
  }

  @Override
  protected void calculate(int index, DataContext ctx) {
    var period = getSettings().getInteger("period");
    // FK needs a full stochastic window, so with period 9, bars 0 to 8 write nothing.
    if (index < period) return;

    var period2 = getSettings().getInteger("period2");
    var method = getSettings().getMAMethod("method", Enums.MAMethod.WMA);
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var series = ctx.getDataSeries();

    // FK is written before the later guards, so the averages can read it on subsequent bars.
    var fk = IndicatorMath.stochastic(series, index, period, input);
    series.setDouble(index, Values.FK, fk);

    // SK waits until index 2 * period (18 by default), so its average over FK covers only bars
    // where FK was set.
    if (index < (period << 1)) return;
    var sk = series.ma(method, index, period, Values.FK);
    series.setDouble(index, Values.SK, sk);

    // SKDV waits until 2 * period + period2 (21 by default). This matches setMinBars in onLoad.
    if (index < (period << 1) + period2) return;
    var diff = series.ma(method, index, period2, Values.SK);
    series.setDouble(index, Values.SKDV, diff);
    // Bars that return at any earlier guard keep their partial FK or SK values but are never
    // marked complete.
    series.setComplete(index);
  }
}
