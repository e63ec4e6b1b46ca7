/*
 * Computes an oscillator per bar from IndicatorMath.efficiencyRatio on the chosen input and stores
 * it as CMO. It then smooths that series with a moving average (WMA by default) over a second
 * period, and raises sell and buy signals when the oscillator crosses its average beyond the top
 * or bottom guide. initialize builds the settings and the runtime descriptor, and onLoad sets the
 * warm-up length. precalculate resets the two signal thresholds, which calculate carries from one
 * bar's call to the next.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.MAMethod;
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
 * Study plots the Chande Momentum Oscillator along with a moving average signal line (WMA by default)
 */
@StudyHeader(
    namespace="com.melsanex",
    id="ID_CMOWMA",
    rb="com.melsanex.platform.study.nls.strings2",
    label="LBL_CMOWMA",
    name="NAME_CMO_AND_WMA",
    desc="DESC_CMOWMA",
    menu="MENU_TUSHAR_CHANDE",
    helpLink="http://www.help-site.example/studies/cmo_and_wma.htm",
    signals=true,
    overlay=false,
    studyOverlay=true)
public class CmoWma extends Study
{
  /**
   * Keys for the two plotted series: the raw oscillator and its moving average.
   */
  enum Values { CMO, CMOWMA }
  enum Signals { SELL, BUY }
  
  /**
   * Gates for repeated signals: after a sell, another sell needs a higher oscillator value; after
   * a buy, another buy needs a lower one. Each signal resets the opposite gate.
   */
  private double lastSellValue = Double.NEGATIVE_INFINITY, lastBuyValue = Double.MAX_VALUE;
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);
    
    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // Both periods range from 1 to 999 and default to 9.
    grp.addRow(new IntegerDescriptor("period", get("PERIOD1"), 9, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("PERIOD2"), 9, 1, 999, 1));
    grp.addRow(new MAMethodDescriptor("method", get("METHOD"), MAMethod.WMA));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("LBL_CMO"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("LBL_CMOWMA"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("LBL_CMO"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("LBL_CMOWMA"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);
    
    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);
    
    grp = new SettingGroup(get("GUIDES"));
    // The top guide can only be non-negative and the bottom guide only non-positive. Their values
    // are also the thresholds a crossing must pass before it counts as a signal.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 50.0, 0.0, 999.1, 0.1, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0.0, -999.1, 999.1, 0.1, true);
    guide.setDash(new float[] { 3, 3 });
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -50.0, -999.1, 0.0, 0.1, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Fills the area between the oscillator path and the zero middle guide, one colour above it
    // and another below.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);
    
    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "method");
    // Only the moving average is exported as a numeric value; SELL and BUY are exported as
    // booleans.
    desc.exportValue(new ValueDescriptor(Values.CMOWMA, get("LBL_CMOWMA"), "input", "period", "period2", "method"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.CMO, "line");
    desc.declarePath(Values.CMOWMA, "line2");
    desc.declareIndicator(Values.CMO, "ind");
    desc.declareIndicator(Values.CMOWMA, "ind2");
    // Both series share the value-axis range, so the scale fits whichever one extends further.
    desc.setRangeKeys(Values.CMO, Values.CMOWMA);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults 9 and 9, the study needs 18 bars before the moving average can appear.
    setMinBars(getSettings().getInteger("period") + getSettings().getInteger("period2"));
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    // Restores the gates so a full recalculation starts with no earlier signal limiting the first
    // sell or buy.
    lastSellValue = Double.NEGATIVE_INFINITY;
    lastBuyValue = Double.MAX_VALUE;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var period = getSettings().getInteger("period");
    // Bars before the first period get neither value nor signal.
    if (index < period) return;
    
    var period2 = getSettings().getInteger("period2");
    var input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    var maMethod = getSettings().getMAMethod("method", MAMethod.WMA);
    var series = ctx.getDataSeries();
    // The raw input, defaulting to 0.0 when absent, is used only in the signal message and as the
    // signal's value.
    double val = series.getDouble(index, input, 0.0);
    
    double cmo = IndicatorMath.efficiencyRatio(ctx, index, period, input);
    series.setDouble(index, Values.CMO, cmo);

    // From period up to period+period2−1 only the oscillator is stored. With 9 and 9, bars 9 to 17
    // get CMO and bar 18 is the first with an average.
    if (index < period+period2) return;

    Double wma = series.ma(maMethod, index, period2, Values.CMO);
    // If no average can be formed, the bar is left without CMOWMA or signals and is not marked
    // complete.
    if (wma == null) return;
    series.setDouble(index, Values.CMOWMA, wma);

    var topGuide = getSettings().getGuide("topGuide");
    double topVal = topGuide.getValue();
    var bottomGuide = getSettings().getGuide("bottomGuide");
    double bottomVal = bottomGuide.getValue();
    
    // A sell needs three things: a downward cross of the average, the oscillator above the top
    // guide, and the oscillator above the last sell value. Example with top 50: a sell at 60 sets
    // the gate to 60, so a later cross at 55 is ignored until a buy resets the gate.
    boolean sell = crossedBelow(series, index, Values.CMO, Values.CMOWMA) && (cmo > topVal) && (cmo > lastSellValue);
    boolean buy = crossedAbove(series, index, Values.CMO, Values.CMOWMA) && (cmo < bottomVal) && (cmo < lastBuyValue);
    
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);

    if (sell)
    {
      lastSellValue = cmo;
      // Clearing the buy gate means the next buy only has to satisfy the cross and the
      // bottom-guide rule.
      lastBuyValue = Double.MAX_VALUE;
      // The marker is anchored at the moving-average value, not at the price.
      Coordinate c = new Coordinate(series.getStartTime(index), wma);
      var m = getSettings().getMarker("downMarker");
      // The message shows the input rounded to 2 decimals and the oscillator rounded to 3.
      var signal = get("SELL_PRICE_CMO", Util.round(val, 2), Util.round(cmo, 3));
      if (m.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, m, signal));
      // The signal is sent even when the marker is disabled; the setting only hides the drawing.
      ctx.signal(index, Signals.SELL, signal, val);
    }
    
    if (buy)
    {
      // Mirrors the sell branch: the buy gate is set to this value, so the next buy needs a lower
      // oscillator.
      lastBuyValue = cmo;
      lastSellValue = Double.NEGATIVE_INFINITY;
      Coordinate c = new Coordinate(series.getStartTime(index), wma);
      var m = getSettings().getMarker("upMarker");
      var signal = get("BUY_PRICE_CMO", Util.round(val, 2), Util.round(cmo, 3));
      if (m.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, m, signal));
      ctx.signal(index, Signals.BUY, signal, val);
    }
    
    // Reached only by bars that have both series, so the warm-up bars are never marked complete.
    series.setComplete(index);
  }
}
