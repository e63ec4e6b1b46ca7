/*
 * Computes a Heikin-Ashi candle oscillator that plots 100, 50 or 0 on each bar and raises buy and
 * sell signals, with optional chart markers. initialize declares the settings, exported values and
 * signals, and onLoad sizes the warm-up from the two periods. calculate runs per bar index: it
 * reads the previous bar's stored intermediates from the DataSeries under the Values keys and
 * writes the current bar's. Each stage stores its own result before checking that the previous bar
 * has the same result. Later stages therefore start one bar after earlier ones, and a bar is
 * marked complete only when every stage produced a value.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
import com.melsanex.platform.sdk.common.desc.MAMethodDescriptor;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.SettingGroup;
import com.melsanex.platform.sdk.common.desc.SettingTab;
import com.melsanex.platform.sdk.common.desc.SettingsDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.RuntimeDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

@StudyHeader(
  namespace="com.melsanex",
  id="ID_HACOLT",
  rb="com.melsanex.platform.study.nls.strings2",
  label="LBL_HACOLT",
  name="NAME_HEIKIN_ASHI_CANDLES_OSCILLATOR_LT",
  desc="DESC_HACOLT",
  helpLink="http://docs.example/studies/heikin_ashi_candles_oscillator_lt.htm",
  signals = true,
  overlay = false,
  studyOverlay = true
)
public class HeikinAshiCOLT extends Study
{
  /**
   * Keys under which calculate stores per-bar intermediates in the DataSeries. Only HACOLT is
   * exported and drawn; the others are read back at index-1 on the next bar.
   */
  enum Values { HACOLT, HAOP, HACL, RESULT, TPT1, HAT1, KEEPING, KEEPING2, KEEPALL, KEEPALL2, LTRESULT, UTR, DTR }
  /**
   * Boolean per-bar values that are both exported and declared as signals.
   */
  enum Signals { SELL, BUY };

  /**
   * Builds two tabs. The first holds the inputs plus the path and indicator style. The second
   * holds guides at 100, 50 and 0, matching the three plotted levels, shading above and below the
   * middle guide, and the up and down markers. HACOLT is set as the only range key.
   */
  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor(Inputs.INPUT, get("INPUT"), Enums.BarInput.WP));
    inputs.addRow(new MAMethodDescriptor("method", get("METHOD1"), Enums.MAMethod.TEMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD, get("TEMA_PERIOD"), 55, 1, 999, 1));
    inputs.addRow(new MAMethodDescriptor("method2", get("METHOD2"), Enums.MAMethod.EMA));
    inputs.addRow(new IntegerDescriptor(Inputs.PERIOD2, get("EMA_PERIOD"), 60, 1, 999, 1));
    inputs.addRow(new DoubleDescriptor("Candle", get("CANDLE_SIZE_FACTOR"), 1.1, 0.01, 5.0, 0.01));
    tab.addGroup(inputs);

    SettingGroup indicator = new SettingGroup(get("PATH_INDICATOR"));
    indicator.addRow(new PathDescriptor("line", get("PATH"), defaults.getLineColor(), 1.0f, null, true, false, true));
    indicator.addRow(new IndicatorDescriptor("ind", get("INDICATOR"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(indicator);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup guides = new SettingGroup(get("GUIDES"));
    GuideDescriptor g1, g2, g3;
    g1 = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 100, 0, 999.10, 0.1, true);
    g1.setLineColor(defaults.getLineColor());
    guides.addRow(g1);
    g2 = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 999.10, 0.1, true);
    g2.setDash(new float[] { 3, 3 });
    guides.addRow(g2);
    g3 = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 0, 0, 999.10, 0.1, true);
    g3.setLineColor(defaults.getLineColor());
    guides.addRow(g3);
    tab.addGroup(guides);

    SettingGroup shading = new SettingGroup(get("SHADING"));
    shading.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"),
        (Object) "middleGuide", (Object) "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    shading.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"),
        (Object) "middleGuide", (Object) "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(shading);

    final SettingGroup markers = new SettingGroup(get("MARKERS"));
    MarkerDescriptor md = new MarkerDescriptor("upMarker", get("UP_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true);
    markers.addRow(md);
    md = new MarkerDescriptor("downMarker", get("DOWN_MARKER"),
        Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true);
    markers.addRow(md);
    tab.addGroup(markers);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "method", "period", "method2", "period2", "Candle");

    desc.exportValue(new ValueDescriptor(Values.HACOLT, get("LBL_HACOLT"), "input", "method", "period", "method2", "period2", "Candle"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));

    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.HACOLT, "line");
    desc.declareIndicator(Values.HACOLT, "ind");
    desc.setRangeKeys(Values.HACOLT);
    setRuntimeDescriptor(desc);
  }

  /**
   * Minimum bars are nine times the first period plus twice the second plus one; with the defaults
   * 55 and 60 that is 495 + 120 + 1 = 616.
   */
  @Override
  public void onLoad(Defaults defaults)
  {
    int n = getSettings().getInteger("period")*9+(getSettings().getInteger("period2")<<1)+1;
    setMinBars(n);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // Bar 0 is skipped because almost every step below reads the previous bar.
    if (index <= 0) return;

    int n = getSettings().getInteger(Inputs.PERIOD);
    int n2 = getSettings().getInteger(Inputs.PERIOD2);
    Object input = getSettings().getInput(Inputs.INPUT, Enums.BarInput.WP);
    Enums.MAMethod maMethod = getSettings().getMAMethod("method");
    Enums.MAMethod maMethod2 = getSettings().getMAMethod("method2");
    double cp = getSettings().getDouble("Candle");

    DataSeries series = ctx.getDataSeries();

    double o = series.getDouble(index, Enums.BarInput.OPEN, 0);
    double h = series.getDouble(index, Enums.BarInput.HIGH, 0);
    double h1 = series.getDouble(index-1, Enums.BarInput.HIGH, 0);
    double l = series.getDouble(index, Enums.BarInput.LOW, 0);
    double l1 = series.getDouble(index-1, Enums.BarInput.LOW, 0);
    double c = series.getDouble(index, Enums.BarInput.CLOSE, 0);
    double c1 = series.getDouble(index-1, Enums.BarInput.CLOSE, 0);
    double ind = series.getDouble(index, input, 0);
    double ind1 = series.getDouble(index-1, input);

    // The Heikin-Ashi open is the mean of the previous input price and the previous HA open; when
    // no HAOP is stored yet, the current open seeds it.
    double preHaOp = series.getDouble(index-1, Values.HAOP, o);
    double ho = (ind1 + preHaOp)/2;
    series.setDouble(index, Values.HAOP, ho);

    // The HA close averages four terms: the input price, the HA open, the highest of high, HA open
    // and input, and the lowest of low, HA open and input. Example: ind 10, ho 9, h 11, l 8 gives
    // (10+9+11+8)/4 = 9.5.
    double hc = (ind + ho + Math.max(h, Math.max(ho, ind)) + Math.min(l, Math.min(ho, ind)))/4;
    series.setDouble(index, Values.HACL, hc);
    // TPT1 and HAT1 are stored so the next two averages can smooth them a second time, all with
    // the first MA method and period.
    Double t1 = series.ma(maMethod, index, n, Enums.BarInput.TP);
    series.setDouble(index, Values.TPT1, t1);
    Double h1Avg = series.ma(maMethod, index, n, Values.HACL);
    series.setDouble(index, Values.HAT1, h1Avg);
    Double ht1 = series.ma(maMethod, index, n, Values.TPT1);
    Double hh1 = series.ma(maMethod, index, n, Values.HAT1);
    // An average that lacks enough history returns null; the bar then stays incomplete.
    if (hh1 == null || h1Avg == null || ht1 == null) return;

    // Algebraically oh1 equals hh1 and ot1 equals ht1, so the later comparisons set the
    // double-smoothed HA close against the double-smoothed typical price.
    double t1C = h1Avg-hh1;
    double oh1 = h1Avg-t1C;
    double t1C2 = t1-ht1;
    double ot1 = t1-t1C2;
    // The previous HA close falls back to the current close when the previous bar has none stored.
    double pc = series.getDouble(index-1, Values.HACL, c);

    // Decide if we are keeping in Money
    boolean keeping = (hc >= ho || pc >= preHaOp || c >= hc) || (h > h1 || l > l1) || (oh1-ot1 >= 0);
    // keepBuy holds when the body is smaller than the range scaled by the candle factor and the
    // high is not below the previous low; a range of 2 with factor 1.1 needs |c-o| < 2.2.
    boolean keepBuy = Math.abs(c-o) < (h-l) * cp && h >= l1;
    // Each flag is stored before its predecessor is checked, so the next bar finds it even if this
    // bar stops here.
    series.setBoolean(index, Values.KEEPING, keeping);
    Boolean preK = series.getBoolean(index-1, Values.KEEPING);
    if (preK == null) return;
    // keepingAll adds one step of persistence: it stays on after a keeping bar when this bar
    // closes at or above its open or is small-bodied.
    boolean keepingAll =  keeping || (preK && (c >= o || keepBuy));
    series.setBoolean(index, Values.KEEPALL, keepingAll);
    preK = series.getBoolean(index-1, Values.KEEPALL);
    if (preK == null) return;
    // UTR, the upside trade reason, also carries a previous keepingAll forward on a small-bodied
    // bar.
    boolean tradeReason = keepingAll || (preK && keepBuy);
    series.setBoolean(index, Values.UTR, tradeReason);
    Boolean utr = series.getBoolean(index-1, Values.UTR);
    if (utr == null) return;

    // Decide if we are keeping Out Money
    keeping = (hc < ho) || (pc < preHaOp) || (ot1-oh1 < 0);
    // For the downside, keepBuy instead requires the low to be below the previous high.
    keepBuy = Math.abs(c-o) < (h-l) * cp && l < h1;
    series.setBoolean(index, Values.KEEPING2, keeping);
    preK = series.getBoolean(index-1, Values.KEEPING2);
    if (preK == null) return;
    // Downside persistence needs a down bar or a close below the previous close.
    keepingAll =  keeping || (preK && (c < o || c < c1));
    series.setBoolean(index, Values.KEEPALL2, keepingAll);
    preK = series.getBoolean(index-1, Values.KEEPALL2);
    if (preK == null) return;
    boolean tradeReason2 = keepingAll || (preK && keepBuy);
    series.setBoolean(index, Values.DTR, tradeReason2);
    Boolean dtr = series.getBoolean(index-1, Values.DTR);
    if (dtr == null) return;

    // Change Trade Reason
    boolean assbuy = !tradeReason2 && dtr && tradeReason;
    // assbuy fires when the up reason is on and the down reason has just switched off; asssell is
    // the mirror case. Both cannot hold together, because one needs tradeReason and the other its
    // negation.
    boolean asssell = !tradeReason && utr && tradeReason2;

    Boolean result = series.getBoolean(index-1, Values.RESULT, false);
    // RESULT latches: it turns true on assbuy and false on asssell, otherwise it keeps the
    // previous value, which starts as false.
    result = assbuy || (!assbuy && !asssell && result);
    series.setBoolean(index, Values.RESULT, result);

    Double mac = series.ma(maMethod2, index, n2, Enums.BarInput.CLOSE);
    if (mac == null) return;
    boolean belowMac = c < mac;
    Boolean LTresult = series.getBoolean(index-1, Values.LTRESULT, false);
    // LTresult is on whenever RESULT is. After RESULT drops, it stays on only while the close is
    // at or above the second average; one close below that average clears it.
    LTresult = result || (!result && !belowMac && LTresult);
    series.setBoolean(index, Values.LTRESULT, LTresult);

    double prevValue = series.getDouble(index-1, Values.HACOLT, 0);
    double value = 0;
    // The levels are 100 when RESULT holds, 50 when only the longer-term latch holds, and 0
    // otherwise.
    if (result) value = 100;
    if (!result && LTresult) value = 50;
    if (!result && !LTresult) value = 0;
    series.setDouble(index, Values.HACOLT, value);

    // && binds tighter than ||, so sell means entering 50 or entering 0, and buy means entering
    // 100. Because prevValue defaults to 0, a first value of 0 raises no sell.
    boolean sell = (prevValue != 50) && value == 50 || (prevValue != 0) && value == 0;
    boolean buy = (prevValue != 100) && value == 100;
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    // Fire drawing events
    if (sell)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("downMarker");
      String msg = get("SELL_CLOSE_HACOLT", Util.round(c, 2), Util.round(value, 3));
      // The marker is drawn only when enabled, but the signal below is raised either way, with the
      // close as its price.
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, marker, msg));
      ctx.signal(index, Signals.SELL, msg, c);
    }

    if (buy)
    {
      Coordinate coord = new Coordinate(series.getStartTime(index), value);
      MarkerInfo marker = getSettings().getMarker("upMarker");
      String msg = get("BUY_CLOSE_HACOLT", Util.round(c, 2), Util.round(value, 3));
      // The up marker sits below the point and the down marker above it; both are placed at the
      // oscillator value, not at a price.
      if (marker.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, marker, msg));
      ctx.signal(index, Signals.BUY, msg, c);
    }
    // Reached only when every stage above produced a value.
    series.setComplete(index);
  }

  /**
   * Setting keys shared by initialize and calculate; the method, method2 and Candle keys are
   * written as literals instead.
   */
  class Inputs
  {
    static final String INPUT = "input";
    static final String PERIOD = "period";
    static final String PERIOD2 = "period2";
  }
}
