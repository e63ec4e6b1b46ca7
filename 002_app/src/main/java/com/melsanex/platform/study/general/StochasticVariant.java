/*
 * Builds the slow stochastic by fixing %K smoothing at 3, so %K is an average of the raw value and
 * %D is an average of that %K. Calculation, warm-up and signalling are inherited from
 * StochasticFull; only the settings and the smoothing period are redeclared.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Lane's Slow Stochastic: %K is the 3 bar average of the raw %K (the fast %D), %D its average in turn
 * (see StochasticFull).
 */
@StudyHeader(
    namespace="com.melsanex",
    id="STO_SLOW",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STO_SLOW",
    label="LBL_STO_SLOW",
    desc="DESC_STO_SLOW",
    menu="MENU_OSCILLATORS",
    overlay=false,
    studyOverlay=true,
    signals=true)
public class StochasticVariant extends StochasticFull
{

  /**
   * Same declarations as the parent minus the smoothing row. Every remaining key must match the
   * parent's, because the inherited calculate and onLoad read the settings by name.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new IntegerDescriptor("period", get("K_PERIOD"), 14, 1, 9999, 1));
    inputs.addRow(new IntegerDescriptor("dPeriod", get("D_PERIOD"), 3, 1, 9999, 1));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    var paths = tab.addGroup(get("PATHS"));
    paths.addRow(new PathDescriptor("line", get("K"), defaults.getBlue(), 1.0f, null, true, false, true));
    paths.addRow(new PathDescriptor("line2", get("D"), defaults.getRed(), 1.0f, new float[] {3, 3}, true, false, true));
    paths.addRow(new IndicatorDescriptor("ind", get("K"), defaults.getBlue(), null, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind2", get("D"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    guides.addRow(new GuideDescriptor("topGuide", get("TOP_GUIDE"), 80, 0, 100, 1, true));
    guides.addRow(new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 20, 0, 100, 1, true));
    var markers = tab.addGroup(get("MARKERS"));
    markers.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    markers.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    var desc = createRD();
    // The label lists only the %K period, the %D period and the method, since the smoothing cannot
    // be adjusted here.
    desc.setLabelSettings("period", "dPeriod", "method");
    desc.exportValue(new ValueDescriptor(Values.K, get("K"), "period", "dPeriod", "method"));
    desc.exportValue(new ValueDescriptor(Values.D, get("D"), "period", "dPeriod", "method"));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declarePath(Values.K, "line");
    desc.declarePath(Values.D, "line2");
    desc.declareIndicator(Values.K, "ind");
    desc.declareIndicator(Values.D, "ind2");
    desc.setRangeKeys(Values.K, Values.D);
    desc.setMinTopValue(100);
    desc.setMaxBottomValue(0);
  }

  /**
   * The value is fixed at 3 whatever "kPeriod" holds. With defaults, %K starts at index 14 + 3 - 1
   * = 16 and the warm-up is 14 + 3 + 3 = 20 bars. The smoothing still uses the chosen MA method,
   * which is not necessarily a simple average.
   */
  @Override
  protected int kSmoothing() { return 3; }
}
