/*
 * Colors each volume bar by comparing its volume and range with the lookback window. For each bar,
 * calculate stores the volume, volume × range (VR), volume ÷ range (VPR) and a moving average of
 * the volume. Once the lookback is full, it compares the bar with the lowest VOLUME and the
 * highest VR and VPR over the window. It then picks one color key by a fixed priority. initialize
 * declares the inputs, the paths and the color settings that calculate reads by name.
 */
package com.melsanex.platform.study.volume;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.ColorDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Better Volume Indicator: volume bars colored by what volume and range say of the bar over the
 * lookback: low volume (the lowest volume), climax up or down (the highest volume times range, on an
 * up or down bar), churn (the highest volume per unit of range, where the price is held), and climax
 * churn (both at once).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="BETTER_VOLUME",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_BETTER_VOLUME",
    label="LBL_BETTER_VOLUME",
    desc="DESC_BETTER_VOLUME",
    menu="MENU_VOLUME_BASED",
    overlay=false,
    studyOverlay=true,
    requiresVolume=true)
public class BetterVolumeIndicator extends Study
{
  /**
   * VR and VPR are never exported or drawn; they are kept in the series only so that highest() can
   * scan them over the lookback.
   */
  public enum Values { VOLUME, MA, VR, VPR }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    // The lookback "period" sets both the comparison window in calculate and the minimum bar count
    // in onLoad.
    inputs.addRow(new IntegerDescriptor("period", get("LOOKBACK"), 20, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period2", get("MA_PERIOD"), 20, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("bars", get("LBL_VOLUME"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new PathDescriptor("line", get("MA"), defaults.getRed(), 1.0f, null, true, false, true));
    // calculate looks these color keys up by name from a string it builds, so renaming a key here
    // also means changing the ternary there.
    paths.addRow(new ColorDescriptor("neutralColor", get("NEUTRAL_COLOR"), defaults.getBlue()));
    paths.addRow(new ColorDescriptor("lowColor", get("LOW_VOLUME_COLOR"), defaults.getYellow()));
    paths.addRow(new ColorDescriptor("climaxUpColor", get("CLIMAX_UP_COLOR"), defaults.getRed()));
    paths.addRow(new ColorDescriptor("climaxDownColor", get("CLIMAX_DOWN_COLOR"), defaults.getGrey()));
    paths.addRow(new ColorDescriptor("churnColor", get("CHURN_COLOR"), defaults.getGreen()));
    paths.addRow(new ColorDescriptor("climaxChurnColor", get("CLIMAX_CHURN_COLOR"), defaults.getPurple()));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_VOLUME"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MA"), defaults.getRed(), null, false, true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "method", "period2");
    desc.exportValue(new ValueDescriptor(Values.VOLUME, get("LBL_VOLUME")));
    desc.exportValue(new ValueDescriptor(Values.MA, get("MA"), "period", "method", "period2"));
    desc.declareBars(Values.VOLUME, "bars");
    desc.declarePath(Values.MA, "line");
    desc.declareIndicator(Values.VOLUME, "ind");
    desc.declareIndicator(Values.MA, "ind2");
    desc.setRangeKeys(Values.VOLUME, Values.MA);
    desc.setMaxBottomValue(0);
    desc.setFormatMK(true);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // The minimum bar count matches the lookback, the first bar count at which calculate starts
    // coloring.
    setMinBars(getSettings().getInteger("period", 20));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // The range is zero on a flat bar (high equals low). VR is still stored for it, as zero.
    double vol = series.getVolume(index), range = series.getHigh(index) - series.getLow(index);
    series.setDouble(index, Values.VOLUME, vol);
    series.setDouble(index, Values.VR, vol * range);
    // A flat bar leaves VPR unset, which avoids dividing by zero; it also fails the range > 0 test
    // for churn later.
    if (range > 0) series.setDouble(index, Values.VPR, vol / range);
    Double ma = series.ma(getSettings().getMAMethod("method", Enums.MAMethod.SMA), index, getSettings().getInteger("period2", 20), Values.VOLUME);
    if (ma != null) series.setDouble(index, Values.MA, ma);
    int lookback = getSettings().getInteger("period", 20);
    // Bars before the window is full keep only their values, with no color and no completion mark.
    // With lookback 20, the first colored bar is index 19.
    if (index < lookback - 1) return;
    boolean up = series.getClose(index) >= series.getOpen(index);
    boolean low = vol <= series.lowest(index, lookback, Values.VOLUME);
    // Both comparisons use >=, so a bar that ties the window's extreme still counts as low volume
    // or as a climax.
    boolean climax = vol * range >= series.highest(index, lookback, Values.VR);
    // highest() can give null here, for example when no bar in the window has a VPR, hence the
    // Double and the null check.
    Double churnMax = series.highest(index, lookback, Values.VPR);
    boolean churn = range > 0 && churnMax != null && vol / range >= churnMax;
    // The priority runs climax-and-churn, then climax (up when the close is at or above the open),
    // then churn, then low volume, then neutral. So a lowest-volume bar shows the low color only
    // when it is neither a climax nor churn.
    String color = climax && churn ? "climaxChurnColor" : climax ? (up ? "climaxUpColor" : "climaxDownColor") : churn ? "churnColor" : low ? "lowColor" : "neutralColor";
    series.setBarColor(index, Values.VOLUME, getSettings().getColor(color));
    // Only a finished bar is marked complete, so a bar still forming is computed again on each
    // update.
    if (series.isBarComplete(index)) series.setComplete(index);
  }
}
