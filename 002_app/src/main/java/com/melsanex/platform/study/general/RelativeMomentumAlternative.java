/*
 * Computes a relative momentum index from momentum over a look-back of period2 bars and marks
 * overbought and oversold turns. Each calculate call splits the momentum into an up part and a
 * down part. On the first bar where period bars of both exist, it seeds their averages with the
 * chosen moving average, then carries them forward with a recursive update and turns them into a
 * ratio between 0 and 100. Sell and buy signals come from that ratio measured against the top and
 * bottom guides. The two last-signal fields are shared across calls and cleared in precalculate,
 * and they hold back repeated signals of the same kind.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Util;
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

/**
 * Relative Momentum Alternative Index (RMAIX) with overbought/oversold signals.
 */
@StudyHeader(
  namespace="com.melsanex",
  id="ID_RMAIX",
  rb="com.melsanex.platform.study.nls.strings2",
  name="NAME_RELATIVE_MOMENTUM_ALTERNATIVE_IND",
  label="LBL_RMAIX",
  desc="DESC_RMAIX",
  helpLink="http://help.example/studies/relative_momentum_alternative_index.htm",
  signals=true,
  overlay=false,
  studyOverlay=true)
public class RelativeMomentumAlternative extends Study
{
  /**
   * UP, DOWN, AVGUP and AVGDN are per-bar intermediate series used only by calculate. RMAIX is the
   * only one that is exported and plotted.
   */
  enum Values {UP, DOWN, AVGUP, AVGDN, RMAIX };
  /**
   * Boolean outputs written on every fully computed bar. They are also raised through ctx.signal
   * when true.
   */
  enum Signals {SELL, BUY};
  
  @Override
  public void initialize(Defaults defaults) {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor(INPUT, get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new MAMethodDescriptor(METHOD, get("METHOD"), Enums.MAMethod.SMA));
    grp.addRow(new IntegerDescriptor(PERIOD, get("PERIOD"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor(PERIOD2, get("LOOK_BACK"), 10, 1, 999, 1));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor(LINE, get("LBL_RMAIX"), defaults.getLineColor(), 1.0f, null));
    grp.addRow(new IndicatorDescriptor(IND, get("IND"), defaults.getLineColor(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor(UP_MARKER, get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor(DOWN_MARKER, get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("GUIDES"));
    // Overbought level, read in calculate as topLevel. A falling value above it can produce a
    // sell.
    var topGuide = new GuideDescriptor(TOP_GUIDE, get("TOP_GUIDE"), 70.0, 0.0, 999.1, 0.1, true);
    topGuide.setLineColor(defaults.getRed());
    grp.addRow(topGuide);
    var midGuide = new GuideDescriptor(MID_GUIDE, get("MIDDLE_GUIDE"), 50.0, 0.0, 999.1, 0.1, true);
    midGuide.setDash(new float[] {3f, 3f});
    grp.addRow(midGuide);
    // Oversold level, read in calculate as bottomLevel. A rising value below it can produce a buy.
    var bottomGuide = new GuideDescriptor(BOTTOM_GUIDE, get("BOTTOM_GUIDE"), 30.0, 0.0, 999.1, 0.1, true);
    bottomGuide.setLineColor(defaults.getGreen());
    grp.addRow(bottomGuide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor(TOP_FILL, get("TOP_FILL"), MID_GUIDE, LINE, Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor(BOTTOM_FILL, get("BOTTOM_FILL"), MID_GUIDE, LINE, Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);
    
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings(INPUT, METHOD, PERIOD, PERIOD2);

    desc.exportValue(new ValueDescriptor(Values.RMAIX, get("LBL_RMAIX"), INPUT, METHOD, PERIOD, PERIOD2));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    
    desc.declarePath(Values.RMAIX, LINE);
    desc.declareIndicator(Values.RMAIX, IND);
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.RMAIX);
    setRuntimeDescriptor(desc);
  }
  
  /**
   * These carry across bars and are reset when the opposite signal fires and before a full
   * recalculation. The infinite and maximum starting values let the first sell and the first buy
   * pass the repeat test.
   */
  private double lastSellValue = Double.NEGATIVE_INFINITY;
  private double lastBuyValue = Double.MAX_VALUE;

  @Override
  public void onLoad(Defaults defaults) {
    // The first bar with a smoothed value is index period+period2. With the defaults of 14 and 10,
    // that is bar 24.
    setMinBars(getSettings().getInteger(PERIOD) + getSettings().getInteger(PERIOD2));
  }
  
  @Override
  protected void precalculate(DataContext ctx) {
    // Puts both fields back to their initial values so a new pass starts with no memory of signals
    // from an earlier one.
    lastSellValue = Double.NEGATIVE_INFINITY;
    lastBuyValue = Double.MAX_VALUE;
  }
  
  @Override
  protected void calculate(int index, DataContext ctx) {
    int period = getSettings().getInteger(PERIOD);
    int period2 = getSettings().getInteger(PERIOD2);
    // Bars before period2 store nothing, not even UP or DOWN.
    if (index < period2) return;
    var series = ctx.getDataSeries();
    var input = getSettings().getInput(INPUT);
    var value = series.getDouble(index, input, 0);

    double u=0.0, d=0.0, mu=0.0, md=0.0, rmi=0.0;
    Double avgUp = 0.0;
    Double avgDn = 0.0;

    // momentum
    var momentum = IndicatorMath.momentum(ctx, index, period2, input);
    // Positive momentum goes to mu, and negative momentum goes to md as a magnitude. The other
    // side stays 0, and zero momentum leaves both at 0.
    if (momentum > 0.0) mu = momentum; else md = Math.abs(momentum);

    series.setDouble(index, Values.UP, mu);
    series.setDouble(index, Values.DOWN, md);

    // UP and DOWN exist from bar period2 on, so at index period+period2 the window of period bars
    // ending there (period2+1 through period+period2) is fully filled. Earlier bars stop after
    // storing them.
    if (index < period+period2) return;
    
    // then, smooth mu, md over period to obtain AvgU, AvgD
    if (index == period+period2) {
      var ma = getSettings().getMAMethod(METHOD);
      avgUp = series.ma(ma, index, period, Values.UP);
      avgDn = series.ma(ma, index, period, Values.DOWN);
    }
    // Skips the bar when the moving average returned no value.
    if (avgUp == null || avgDn == null) return;
    
    // next smooth using prior + current observation
    var priorAvgUp = series.getDouble(index-1, Values.AVGUP, avgUp);
    var priorAvgDn = series.getDouble(index-1, Values.AVGDN, avgDn);
    u =  ((priorAvgUp * (period - 1)) + mu) / period;
    d =  ((priorAvgDn * (period - 1)) + md) / period;
    series.setDouble(index, Values.AVGUP, u);
    series.setDouble(index, Values.AVGDN, d);

    // Both averages are non-negative, so the result lies between 0 and 100. With u 3 and d 1 it is
    // 75. When both are 0, the value stays 0 and no division happens.
    if (u+d != 0) rmi = u * 100.0 / (u+d);
    series.setDouble(index, Values.RMAIX, rmi);

    // Check Overbought/Oversold Conditions
    var topLevel = getSettings().getGuide(TOP_GUIDE).getValue();
    var bottomLevel = getSettings().getGuide(BOTTOM_GUIDE).getValue();
    // Bars before the first smoothed bar have no RMAIX, so the prior reads as 0 there.
    var priorRmi = series.getDouble(index-1, Values.RMAIX, 0);
    // A sell needs the value to be above the top guide, falling from the prior bar, and higher
    // than the last sell. Example with a top of 70: a prior of 80 and a current 75 fire a sell and
    // set lastSellValue to 75. If the next bar falls to 72, it is not above 75, so there is no
    // repeat sell until a buy resets the field.
    var sell = (rmi > topLevel && priorRmi > rmi && rmi > lastSellValue);
    // Mirror of the sell test: the value must be below the bottom guide, rising from the prior
    // bar, and lower than the last buy.
    var buy = (rmi < bottomLevel && priorRmi < rmi && rmi < lastBuyValue);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell) {
      // A sell clears the buy memory, so the next buy is judged only against the bottom guide and
      // the prior bar.
      lastBuyValue = Double.MAX_VALUE;
      lastSellValue = rmi;
      // The marker sits at the bar's start time and at the RMAIX level, not at the price.
      var c = new Coordinate(series.getStartTime(index), rmi);
      var info = getSettings().getMarker(DOWN_MARKER);
      var msg = get("SELL_PRICE_RMI", Util.round(value, 2), Util.round(rmi, 3));
      if (info.isEnabled()) {
        addFigure(new Marker(c, Enums.Position.TOP, info, msg));
      }
      // The signal is raised even when the marker is disabled. The marker setting only controls
      // the drawn figure.
      ctx.signal(index, Signals.SELL, msg, value);
    }

    if (buy) {
      lastSellValue = Double.NEGATIVE_INFINITY;
      lastBuyValue = rmi;
      var c = new Coordinate(series.getStartTime(index), rmi);
      var info = getSettings().getMarker(UP_MARKER);
      var msg = get("BUY_PRICE_RMI", Util.round(value, 2), Util.round(rmi, 3));
      if (info.isEnabled()) {
        addFigure(new Marker(c, Enums.Position.BOTTOM, info, msg));
      }
      ctx.signal(index, Signals.BUY, msg, value);
    }
    // Only bars that get through the smoothing are marked complete. The earlier returns leave bars
    // incomplete.
    series.setComplete(index);
  }
  
  private static final String INPUT = "input";
  private static final String METHOD = "method";
  private static final String PERIOD = "period";
  private static final String PERIOD2 = "period2";
  private static final String LINE = "line";
  private static final String IND = "ind";
  private static final String UP_MARKER = "upMarker";
  private static final String DOWN_MARKER = "downMarker";
  private static final String TOP_GUIDE = "topGuide";
  private static final String MID_GUIDE = "middleGuide";
  private static final String BOTTOM_GUIDE = "bottomGuide";
  private static final String TOP_FILL = "topFill";
  private static final String BOTTOM_FILL = "bottomFill";
}
