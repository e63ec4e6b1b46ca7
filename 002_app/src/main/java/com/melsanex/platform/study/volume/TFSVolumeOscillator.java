/*
 * Computes a volume oscillator study and draws it as colored bars. initialize builds the settings
 * (period, up and down colors, indicator, middle guide) and a runtime descriptor that exports one
 * value. onLoad and calculate read those settings back by the same string keys, so the keys must
 * stay in step across all three methods. For each index, calculate sums signed volumes over a
 * trailing window, stores the average, and colors the bar against the guide.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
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

import java.awt.Color;

/** Volume oscillator: the average over a period of the bar volumes (in millions), added on up bars and subtracted on down bars. */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_TFSVO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_TFS_VOLUME_OSCILLATOR",
    label="LBL_TFSVO",
    desc="DESC_TFSVO",
    helpLink="http://www.docs.example/studies/tfs_volume_oscillator.htm",
    signals=false,
    overlay=false,
    requiresVolume=true,
    studyOverlay=true
)
public class TFSVolumeOscillator extends Study
{
  /**
   * The single value key used for storage, bar plotting, the indicator and the range keys.
   */
  enum Values { TFSVO }

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();

    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup grp = new SettingGroup(get("INPUT"));
    // Period defaults to 7 and ranges from 1 to 999 in steps of 1, so the later division by period
    // never divides by zero.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD"), 7, 1, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("COLORS"));
    grp.addRow(new ColorDescriptor("upColor", get("LBL_UP_COLOR"), defaults.getGreen()));
    grp.addRow(new ColorDescriptor("downColor", get("LBL_DOWN_COLOR"), defaults.getRed()));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDE"));
    // The guide value (default 0.0) is also the threshold that calculate uses to choose each bar's
    // color.
    GuideDescriptor g = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -9999.1, 9999.1, 0.1, true);
    g.setDash(new float[] {3, 3});
    grp.addRow(g);
    tab.addGroup(grp);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period");
    desc.exportValue(new ValueDescriptor(Values.TFSVO, get("LBL_TFSVO"), "period"));
    desc.declareBars(Values.TFSVO);
    desc.declareIndicator(Values.TFSVO, "ind");

    desc.setRangeKeys(Values.TFSVO);

    setRuntimeDescriptor(desc);
  }

  /** Sets the minimum number of bars from the period setting. */
  @Override
  public void onLoad(Defaults defaults)
  {
    setMinBars(getSettings().getInteger("period"));
  }

  /** Calculates the oscillator value and bar color for the given 'index'. */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // With period 7, indices 0 through 6 get no value, and index 7 is the first one computed.
    if (index < period) return;

    DataSeries series = ctx.getDataSeries();
    double total=0.;
    // The window covers the period bars ending at index, for example indices 1 through 7 when
    // index is 7 and period is 7.
    for(int i=index-period+1; i<=index; i++) {
      double c = series.getDouble(i, Enums.BarInput.CLOSE, 0.);
      double o = series.getDouble(i, Enums.BarInput.OPEN, 0.);
      double v = series.getVolume(i)/1000000.;
      // A close or open that is missing reads as 0. A bar whose close equals its open adds nothing
      // to the total.
      if (c < o) {
        total -= v;
      }
      if (c > o) {
        total += v;
      }
    }
    // Example with period 2: an up bar of 3,000,000 and a down bar of 1,000,000 give a total of 2,
    // so the value is 1.0.
    double val = total / period;
    series.setDouble(index, Values.TFSVO, val);

    GuideInfo g = getSettings().getGuide("middleGuide");
    double mline = g.getValue();
    Color up = getSettings().getColor("upColor");
    Color down = getSettings().getColor("downColor");
    // A value exactly equal to the guide gets the down color.
    if (val > mline) series.setBarColor(index, Values.TFSVO, up);
    else series.setBarColor(index, Values.TFSVO, down);

    // The index is marked complete only after both its value and its color are set.
    series.setComplete(index);
  }
}
