/*
 * Computes a fast %K stochastic of the chosen input and a slow %K moving average of it, plots
 * both, and raises sell and buy signals with optional chart markers. A sell needs a crossedBelow
 * test of FK against SK while fast %K is above the top guide and above the level of the previous
 * sell; a buy mirrors this against the bottom guide. The two level fields carry state from one
 * bar's calculate call to the next and each signal resets the opposite level, so repeated signals
 * of one kind must keep reaching further.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.ShadeType;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Study for the "LBL_STRG" indicator.
 */
@SuppressWarnings("unused")
@StudyHeader(
    namespace="com.melsanex",
    id="ID_STRG",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_STOCHASTIC_REGULAR",
    label="LBL_STRG",
    desc="DESC_STRG",
    menu="MENU_OSCILLATORS",
    signals=true,
    overlay=false,
    studyOverlay=true,
    helpLink="http://www.melsanex.com/studies/stochastic_regular.htm"
    )
public class StochReg extends Study
{
  /**
   * Values hold the two plotted lines and Signals the boolean flags; FK, SELL and BUY are
   * exported, and the range uses FK and SK.
   */
  enum Values { FK, SK };
  enum Signals { SELL, BUY };

  // fast %K at the last signal; a new signal of the same kind must go beyond it
  private double sellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Starting at the largest double lets the first buy pass this test whenever fast %K is under the
   * bottom guide; a sell puts it back there, and sellLevel goes back to negative infinity after a
   * buy.
   */
  private double buyLevel = Double.MAX_VALUE;

  /**
   * The default guide values 70, 50 and 30 serve as signal thresholds, since calculate reads
   * topGuide and bottomGuide; the middle guide is only the anchor for the fills.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));

    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor("period", get("FAST_K_PERIOD"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SLOW_K_PERIOD"), 3, 1, 999, 1));

    grp = tab.addGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("FAST_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SLOW_K"), defaults.getRed(), 1.0f, null, true, false, true));

    grp = tab.addGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("FAST_K"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SLOW_K"), defaults.getRed(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));

    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));

    grp = new SettingGroup(get("GUIDES"));
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);
    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.1, 0.1, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30, 0, 999.1, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    var desc = createRD();
    desc.setLabelSettings("input", "method", "period", "period2");
    desc.exportValue(new ValueDescriptor(Values.FK, get("LBL_TBSTF"), "input", "method",  "period", "period2"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.FK, "line");
    desc.declarePath(Values.SK, "line2");
    desc.declareIndicator(Values.FK, "ind");
    desc.declareIndicator(Values.SK, "ind2");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.FK, Values.SK);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // Equals the second gate in calculate; with defaults 5 and 3 this gives 8 bars.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    // Only the fast period is checked here, so FK is written from this bar on even while SK still
    // cannot be.
    if (index < period) return;

    int period2 = getSettings().getInteger("period2");

    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    Enums.MAMethod method = getSettings().getMAMethod("method", Enums.MAMethod.SMA);

    DataSeries series = ctx.getDataSeries();
    // The raw input, not %K, is what appears as the price in the signal message and is passed to
    // ctx.signal.
    double value = series.getDouble(index, input, 0);

    double val = IndicatorMath.stochastic(series, index, period, input);
    series.setDouble(index, Values.FK, val);

    // Starting SK at period + period2 keeps the period2-bar average inside bars that already hold
    // FK; with 5 and 3, SK first appears at bar 8 and averages FK from bars 6 to 8.
    if (index < period + period2) return;
    Double avg = series.ma(method, index, period2, Values.FK);
    series.setDouble(index, Values.SK, avg);

    // Guides are read on every bar, so a change to their values alters the thresholds for all
    // later signals.
    GuideInfo topB = getSettings().getGuide("topGuide");
    var top = topB.getValue();
    var botB = getSettings().getGuide("bottomGuide");
    var bot = botB.getValue();

    // Example: top 70, a crossing with val 82 and sellLevel at negative infinity gives a sell and
    // sets sellLevel to 82; a later crossing at 78 is ignored, one at 85 signals, and any buy
    // resets the bar.
    boolean sell = crossedBelow(series, index, Values.FK, Values.SK) && val > top && val > sellLevel;
    boolean buy = crossedAbove(series, index, Values.FK, Values.SK) && val < bot && val < buyLevel;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // Only one of the crossing tests can hold on a bar, and a sell is then placed at fast %K on
    // its own scale, with the marker above it.
    if (sell)
    {
      sellLevel = val;
      buyLevel = Double.MAX_VALUE;
      Coordinate c = new Coordinate(series.getStartTime(index), val);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_PRICE_STRG", Util.round(value, 2), Util.round(val, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.TOP, marker, msg));
      // The signal is raised even when the marker is disabled; only the drawn figure depends on
      // isEnabled.
      ctx.signal(index, Signals.SELL, msg, value);
    }
    if (buy)
    {
      sellLevel = Double.NEGATIVE_INFINITY;
      buyLevel = val;
      Coordinate c = new Coordinate(series.getStartTime(index), val);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_STRG", Util.round(value, 2), Util.round(val, 3));
      if (marker.isEnabled()) addFigure(new Marker(c, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, value);
    }

    // Bars that returned at either gate above are never marked complete.
    series.setComplete(index);
  }
}
