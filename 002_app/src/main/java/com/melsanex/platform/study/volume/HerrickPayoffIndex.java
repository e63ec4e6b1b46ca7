/*
 * Computes a volume-weighted momentum value per bar and smooths it into the plotted index.
 * `initialize` builds the settings tabs and declares HPIC as the exported, bar-drawn and range
 * value. `calculate` is called with a bar index: it derives a raw K from this bar and the previous
 * bar, then moves HPIC a tenth of the way toward K. It then colours the bar by comparing HPIC with
 * the middle guide.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Herrick Payoff Index
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_HPI",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_HPI",
    name="NAME_HERRICK_PAYOFF_INDEX",
    desc="DESC_HPI",
    menu="MENU_VOLUME_BASED",
    helpLink="http://www.studies.example/studies/herrick_payoff_index.htm",
    requiresVolume=true,
    signals=false,
    overlay=false,
    studyOverlay=true)
public class HerrickPayoffIndex extends Study
{
  /**
   * K holds each bar's raw value; HPIC holds the smoothed value that is exported, drawn as bars
   * and used for the range.
   */
  enum Values { HPIC, K }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    // The "period" integer defaults to 100, is limited to 1 to 9999, multiplies every K and also
    // labels the study.
    grp.addRow(new IntegerDescriptor("period", get("POINT_VALUE"), 100, 1, 9999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The middle guide defaults to 0 and is the threshold that chooses each bar's colour.
    var gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.1, 999.1, .1, true);
    gd.setDash(new float[] {3, 3});
    grp.addRow(gd);
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("period");
    desc.exportValue(new ValueDescriptor(Values.HPIC, get("HPIC"), "period"));
    desc.declareBars(Values.HPIC);
    desc.declareIndicator(Values.HPIC, "ind");
    // Values used to determine the study's range
    desc.setRangeKeys(Values.HPIC);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    this.setMinBars(20);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The first bar has no previous bar to compare with
    if (index <= 0) return;

    var period = getSettings().getInteger("period");
    var series = ctx.getDataSeries();
    var open = series.getOpen(index);
    var previousOpen = series.getOpen(index - 1);
    var high = series.getHigh(index);
    var low = series.getLow(index);
    var close = series.getClose(index);
    var volume = series.getVolume(index);
    var previousHigh = series.getHigh(index - 1);
    var previousLow = series.getLow(index - 1);
    var previousClose = series.getClose(index - 1);

    double medianPrice = (high + low) / 2;
    double previousMedianPrice = (previousHigh + previousLow) / 2;
    double medianClose = Math.abs(close - previousClose);
    double lowestOpen = Math.min(open, previousOpen);

    // Example: median 10.5 against a previous 10, period 100, volume 1000, close change 1 and
    // lowest open 10 gives 0.5 * 100 * 1000 * (1 + 0.05) = 52500.
    double K = (medianPrice - previousMedianPrice) * period * volume * (1 + medianClose / 2 / lowestOpen);
    // When the median falls, the factor becomes (1 - ...) instead. The same numbers with a 0.5
    // drop give -0.5 * 100 * 1000 * 0.95 = -47500; an unchanged median gives K = 0.
    if (medianPrice < previousMedianPrice) K = (medianPrice - previousMedianPrice) * period * volume * (1 - medianClose / 2 / lowestOpen);
    series.setDouble(index, Values.K, K);

    // K is first stored at index 1; HPIC starts at index 2.
    if (index < 2) return;
    // The index moves a tenth of the way from its previous value to K, starting from 0.0 at index 2.
    double previousHPIC = series.getDouble(index - 1, Values.HPIC, 0.0);
    // Example: previous 0 and K 52500 give 5250. With K held steady, each later bar closes a tenth
    // of the remaining gap.
    double HPIC = previousHPIC + (K - previousHPIC) / 10;
    series.setDouble(index, Values.HPIC, HPIC);

    double middleGuideValue = getSettings().getGuide("middleGuide").getValue();
    var upColor = getSettings().getColor("upColor");
    var downColor = getSettings().getColor("downColor");
    // A value exactly equal to the guide takes the down colour.
    if (HPIC > middleGuideValue) {
      series.setBarColor(index, Values.HPIC, upColor);
    } else {
      series.setBarColor(index, Values.HPIC, downColor);
    }

    // Bars 0 and 1 return earlier, so they are never marked complete here.
    series.setComplete(index);
  }
}
