/*
 * Builds an envelope from three moving averages that share one method and period, taken over the
 * highs, the closes and the lows of each bar. initialize declares the method and period, binds the
 * three values to paths and indicators, and sets a fill between the top and bottom paths. onLoad
 * sets the bar minimum to the period. calculate stores the three averages under the Values keys
 * and marks the bar complete.
 */
package com.melsanex.platform.study.overlay;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Moving Average High/Low Envelope: the moving average of the highs above, of the lows below, and of
 * the close between them.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MA_ENVELOPE",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MA_ENVELOPE",
    label="LBL_MA_ENVELOPE",
    desc="DESC_MA_ENVELOPE",
    menu="MENU_BANDS",
    overlay=true,
    studyOverlay=true)
public class MAEnvelope extends Study
{
  /**
   * Keys of the three stored averages: TOP from highs, MIDDLE from closes, BOTTOM from lows.
   */
  public enum Values { TOP, MIDDLE, BOTTOM }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA), new IntegerDescriptor("period", get("PERIOD"), 10, 1, 9999, 1));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("TOP_BAND"), defaults.getRed(), 1.0f, null, true, true, true));
    paths.addRow(new PathDescriptor("line2", get("MIDDLE_BAND"), defaults.getLineColor(), 1.0f, new float[] {3, 3}, true, true, true));
    paths.addRow(new PathDescriptor("line3", get("BOTTOM_BAND"), defaults.getGreen(), 1.0f, null, true, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("TOP_BAND"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("MIDDLE_BAND"), defaults.getLineColor(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("BOTTOM_BAND"), defaults.getGreen(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var fill = tab.addGroup(get("SHADING"));
    // The fill refers to the top and bottom paths by the keys "line" and "line3".
    fill.addRow(new ShadeDescriptor("fill", get("FILL"), "line", "line3", Enums.ShadeType.BOTH, Util.getAlphaFill(defaults.getGrey(), 40), false, true));

    var desc = createRD();
    desc.setLabelSettings("method", "period");
    desc.exportValue(new ValueDescriptor(Values.TOP, get("TOP_BAND"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.MIDDLE, get("MIDDLE_BAND"), "method", "period"));
    desc.exportValue(new ValueDescriptor(Values.BOTTOM, get("BOTTOM_BAND"), "method", "period"));
    desc.declarePath(Values.TOP, "line");
    desc.declarePath(Values.MIDDLE, "line2");
    desc.declarePath(Values.BOTTOM, "line3");
    desc.declareIndicator(Values.TOP, "ind");
    desc.declareIndicator(Values.MIDDLE, "ind2");
    desc.declareIndicator(Values.BOTTOM, "ind3");
    desc.setRangeKeys(Values.TOP, Values.MIDDLE, Values.BOTTOM);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // One bar per period of the average; 10 bars with the defaults.
    setMinBars(getSettings().getInteger("period", 10));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    // Settings are read on every call, so a changed method or period takes effect on the next
    // calculation.
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);
    int period = getSettings().getInteger("period", 10);
    // All three averages share the method and period; for example, a 3-bar simple average of highs
    // 11, 12 and 13 gives a top of 12.
    Double high = series.ma(method, index, period, Enums.BarInput.HIGH), mid = series.ma(method, index, period, Enums.BarInput.CLOSE), low = series.ma(method, index, period, Enums.BarInput.LOW);
    // Any missing average means no values and no completion for the bar, so the three bands always
    // start on the same bar.
    if (high == null || mid == null || low == null) return;
    series.setDouble(index, Values.TOP, high);
    series.setDouble(index, Values.MIDDLE, mid);
    series.setDouble(index, Values.BOTTOM, low);
    // Only reached once all three values have been stored.
    series.setComplete(index);
  }
}
