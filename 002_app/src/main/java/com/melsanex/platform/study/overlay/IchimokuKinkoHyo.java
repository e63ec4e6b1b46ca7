/*
 * Computes the five Ichimoku lines bar by bar and stores them in the data series under the Values
 * keys. initialize declares the four integer inputs, binds each value to a path and two of them to
 * indicators, and shades between the Span A and Span B paths. onLoad sets the bar minimum from the
 * Senkou period plus the displacement. calculate writes Chikou onto an earlier bar, Tenkan and
 * Kijun onto the current bar, and both spans onto a later bar, taking every high/low midpoint from
 * the mid helper.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Ichimoku Kinko Hyo. Tenkan-sen and Kijun-sen are the midpoints of the high and low of the last 9 and
 * 26 bars; Senkou Span A (their average) and Senkou Span B (the midpoint of the last 52 bars) are
 * drawn 26 bars ahead (beyond the last bar for the latest ones); Chikou Span is the close drawn 26
 * bars back.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ICHIMOKU",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_ICHIMOKU",
    label="LBL_ICHIMOKU",
    desc="DESC_ICHIMOKU",
    menu="MENU_OVERLAYS",
    overlay=true,
    studyOverlay=true)
public class IchimokuKinkoHyo extends Study
{
  /**
   * Keys of the per-bar values; CHIKOU is written onto earlier bars and SPAN_A and SPAN_B onto
   * later ones, so one bar's slots are filled by several calculate calls.
   */
  public enum Values { TENKAN, KIJUN, SPAN_A, SPAN_B, CHIKOU }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("TENKAN_PERIOD"), 9, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period2", get("KIJUN_PERIOD"), 26, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("period3", get("SENKOU_PERIOD"), 52, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("shift", get("DISPLACEMENT"), 26, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TENKAN_SEN"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("KIJUN_SEN"), defaults.getBlue(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("SENKOU_SPAN_A"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line4", get("SENKOU_SPAN_B"), defaults.getOrange(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line5", get("CHIKOU_SPAN"), defaults.getPurple(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TENKAN_SEN"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("KIJUN_SEN"), defaults.getBlue(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var shading = tab.addGroup(get("SHADING"));
    // Both fills name the Span A and Span B paths by their keys "line3" and "line4", so renaming
    // those path keys must be matched here.
    shading.addRow(new ShadeDescriptor("topFill", get("CLOUD_UP"), "line3", "line4", Enums.ShadeType.ABOVE, Util.getAlphaFill(defaults.getGreen(), 60), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("CLOUD_DOWN"), "line3", "line4", Enums.ShadeType.BELOW, Util.getAlphaFill(defaults.getRed(), 60), true, true));

    var desc = createRD();
    desc.setLabelSettings("period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.TENKAN, get("TENKAN_SEN"), "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.KIJUN, get("KIJUN_SEN"), "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SPAN_A, get("SENKOU_SPAN_A"), "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SPAN_B, get("SENKOU_SPAN_B"), "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.CHIKOU, get("CHIKOU_SPAN"), "period", "period2", "period3"));
    desc.declarePath(Values.TENKAN, "line");
    desc.declarePath(Values.KIJUN, "line2");
    desc.declarePath(Values.SPAN_A, "line3");
    desc.declarePath(Values.SPAN_B, "line4");
    desc.declarePath(Values.CHIKOU, "line5");
    desc.declareIndicator(Values.TENKAN, "ind");
    desc.declareIndicator(Values.KIJUN, "ind2");
    desc.setRangeKeys(Values.TENKAN, Values.KIJUN, Values.SPAN_A, Values.SPAN_B, Values.CHIKOU);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults, 52 + 26 = 78 bars.
    setMinBars(getSettings().getInteger("period3", 52) + getSettings().getInteger("shift", 26));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    int shift = getSettings().getInteger("shift", 26);
    // Chikou: this close, drawn shift bars back.
    if (index >= shift) series.setDouble(index - shift, Values.CHIKOU, (double)series.getClose(index));
    // Both midpoints are null until their period is covered; with the defaults Tenkan exists from
    // bar 8 and Kijun from bar 25, so nothing below is stored before bar 25.
    Double tenkan = mid(series, index, getSettings().getInteger("period", 9)), kijun = mid(series, index, getSettings().getInteger("period2", 26));
    // Because this return comes after the Chikou write, Chikou is still filled in for bars that
    // get no other value, and setComplete is skipped for them.
    if (tenkan == null || kijun == null) return;
    series.setDouble(index, Values.TENKAN, tenkan);
    series.setDouble(index, Values.KIJUN, kijun);
    // The cloud of this bar is drawn shift bars ahead, past the last bar too.
    series.setDouble(index + shift, Values.SPAN_A, (tenkan + kijun) / 2);
    // Span B needs 52 bars, so with the defaults it starts at bar 51 and is drawn from bar 77,
    // while Span A starts at bar 25 and is drawn from bar 25 + 26 = 51.
    Double b = mid(series, index, getSettings().getInteger("period3", 52));
    if (b != null) series.setDouble(index + shift, Values.SPAN_B, b);
    // Reached only once Tenkan and Kijun both exist, whether or not Span B does.
    series.setComplete(index);
  }

  /** The midpoint of the highest high and the lowest low of the period ending at index; null before the period is covered. */
  private static Double mid(DataSeries series, int index, int period)
  {
    // For period 9, index 8 is the first bar with 9 bars (0 to 8) behind it.
    if (index < period - 1) return null;
    // Example: a highest high of 110 and a lowest low of 90 over the period give 100.
    return (series.highest(index, period, Enums.BarInput.HIGH) + series.lowest(index, period, Enums.BarInput.LOW)) / 2;
  }
}
