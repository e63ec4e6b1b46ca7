/*
 * Defines only the settings, the exported values and the value formula; the calculation, the
 * Values and Signals keys and the signal logic are inherited from MACD. The MACD, SIGNAL and HIST
 * keys therefore carry percent values here. The overridden value(fast, slow) turns the two
 * averages into a percent of the slow one.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Percentage Price Oscillator: MACD expressed as a percent of the slow average, 100 (fast - slow) /
 * slow, with its signal line and histogram (see MACD), so instruments of different prices compare.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="PPO",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_PPO",
    label="LBL_PPO",
    desc="DESC_PPO",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class PPO extends MACD
{

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor("period", get("FAST_PERIOD"), 12, 1, 9999, 1), new IntegerDescriptor("period2", get("SLOW_PERIOD"), 26, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method2", get("SIGNAL_METHOD"), Enums.MAMethod.EMA), new IntegerDescriptor("period3", get("SIGNAL_PERIOD"), 9, 1, 9999, 1));
    // Unlike OSMA, the oscillator and its signal are drawn as lines, and only the histogram is
    // drawn as bars.
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("LBL_PPO"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("SIGNAL"), defaults.getRed(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("bars", get("HISTOGRAM"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    // Each of the three values gets its own indicator, coloured like its path.
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_PPO"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("SIGNAL"), defaults.getRed(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind3", get("HISTOGRAM"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);
    var markers = tab.addGroup(get("MARKERS"));
    // The marker settings live on the display tab next to the guide; the inherited signal logic is
    // what uses them.
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2", "period3");
    // The inherited MACD key holds the percent oscillator, so it is exported under the PPO label.
    desc.exportValue(new ValueDescriptor(Values.MACD, get("LBL_PPO"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.SIGNAL, get("SIGNAL"), "input", "method", "period", "period2", "period3"));
    desc.exportValue(new ValueDescriptor(Values.HIST, get("HISTOGRAM"), "input", "method", "period", "period2", "period3"));
    // Buy and sell are exported as boolean values with no label settings, and then declared as
    // signals so alerts can be raised on them.
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    // Paths and indicators are bound by key, so the inherited calculation fills these without any
    // change.
    desc.declarePath(Values.MACD, "line");
    desc.declarePath(Values.SIGNAL, "line2");
    desc.declareBars(Values.HIST, "bars");
    desc.declareIndicator(Values.MACD, "ind");
    desc.declareIndicator(Values.SIGNAL, "ind2");
    desc.declareIndicator(Values.HIST, "ind3");
    // All three values take part in the vertical range, so the histogram and both lines stay in
    // view together.
    desc.setRangeKeys(Values.MACD, Values.SIGNAL, Values.HIST);
  }

  /**
   * Example: fast 105, slow 100 gives 100 * 5 / 100 = 5. A slow average of 0 returns 0 instead of
   * dividing by zero.
   */
  @Override
  protected double value(double fast, double slow) { return slow == 0 ? 0 : 100 * (fast - slow) / slow; }
}
