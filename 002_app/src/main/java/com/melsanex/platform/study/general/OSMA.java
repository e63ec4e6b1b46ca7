/*
 * Plots the MACD histogram: a fast and a slow moving average of the input are differenced, and
 * that difference is smoothed by a signal average. The signal is then subtracted from the
 * difference and drawn as bars. The difference is stored on every bar as MACD, because the signal
 * average is computed from that stored series. A bar gets an OSMA value only after the combined
 * slow and signal periods have passed.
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
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Moving Average of Oscillator: the MACD histogram alone, MACD less its signal line (see MACD),
 * drawn as bars.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="OSMA",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_OSMA",
    label="LBL_OSMA",
    desc="DESC_OSMA",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true)
public class OSMA extends Study
{
  /**
   * MACD is not exported or drawn; it is stored per bar only so the signal average can be taken
   * over it.
   */
  public enum Values { OSMA, MACD }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, 1));
    // The signal line has its own averaging method and period, independent of the fast/slow
    // method.
    inputs.addRow(new MAMethodDescriptor("method2", get("SIGNAL_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_OSMA"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_OSMA"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    desc.exportValue(new ValueDescriptor(Values.OSMA, get("LBL_OSMA"), "input", "method", "period", "period2", "period3"));
    desc.declareBars(Values.OSMA, "bars");
    desc.declareIndicator(Values.OSMA, "ind");
    desc.setRangeKeys(Values.OSMA);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this asks for (26 + 9) * 2 = 70 bars.
    setMinBars((getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) * 2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.EMA);
    // Fast and slow share one method; only their periods differ.
    Double fast = series.ma(method, index, getSettings().getInteger("period", 12), input);
    Double slow = series.ma(method, index, getSettings().getInteger("period2", 26), input);
    // Until both averages have enough history no MACD is stored, so the signal average later sees
    // no value for these bars.
    if (fast == null || slow == null) return;
    // Must be stored before the signal is computed, since that average includes this bar's MACD.
    series.setDouble(index, Values.MACD, fast - slow);
    Double signal = series.ma(getSettings().getMAMethod("method2", Enums.MAMethod.EMA), index, getSettings().getInteger("period3", 9), Values.MACD);
    // Even with a signal available, no OSMA is written before index period2 + period3, which is 35
    // with the defaults; MACD is still stored for those bars.
    if (signal == null || index < getSettings().getInteger("period2", 26) + getSettings().getInteger("period3", 9)) return;
    // Equals the stored MACD less its signal.
    series.setDouble(index, Values.OSMA, fast - slow - signal);
    series.setComplete(index);
  }
}
