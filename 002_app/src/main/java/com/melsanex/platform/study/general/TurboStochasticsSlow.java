/*
 * Computes a stochastic oscillator for each bar, smooths it into slow %K and slow %D, and projects
 * both with a linear regression forecast to get the two plotted lines. It then raises sell and buy
 * signals when those lines cross beyond the guide levels. initialize declares the settings and
 * outputs, onLoad sets the warm-up length, and calculate runs once per bar index. In calculate,
 * each stage returns early until enough earlier bars hold the previous stage's values. Two fields
 * carry the level of the last signal from one call to the next, so a repeated signal of the same
 * kind must be more extreme than the last one.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.GuideInfo;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.IntegerDescriptor;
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

@StudyHeader(namespace = "com.melsanex", id = "ID_TBSTS", rb = "com.melsanex.platform.study.nls.strings2", label = "LBL_TBSTS", name = "NAME_TURBO_STOCHASTICS_SLOW", desc = "DESC_TBSTS",
    helpLink = "http://help.example/studies/turbo_stochastics_slow.htm",
    signals = true, overlay = false, studyOverlay = true)
public class TurboStochasticsSlow extends Study
{
  /**
   * Forecast %K at the last sell signal. It starts at negative infinity so the first sell passes
   * the level check, and a buy signal resets it.
   */
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Forecast %K at the last buy signal. It starts at Double.MAX_VALUE so any value is below it for
   * the first buy, and a sell signal resets it.
   */
  private double lastBuyLevel = Double.MAX_VALUE;
  enum Signals { SELL, BUY };
  /**
   * Keys for values stored on each bar: FK holds the raw stochastic, SLOWK and SLOWD hold its
   * smoothings, and TSSK and TSSD hold the forecast lines that are plotted.
   */
  enum Values { TSSK, TSSD, SLOWK, SLOWD, FK, SKDV };
  
  @Override
  public void initialize(Defaults defaults)
  {
    var sd = new SettingsDescriptor();
    
    var tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    var grp = new SettingGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("SLOW_K_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("SLOW_D_PERIOD"), 20, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("REGRESS"), 10, 1, 999, 1));
    // The turbo offset may be negative. calculate clamps it to plus or minus the regression period
    // before using it.
    grp.addRow(new IntegerDescriptor("period4", get("TURBO"), 2, -999, 999, 1));
    tab.addGroup(grp);

    grp = new SettingGroup(get("PATHS"));
    grp.addRow(new PathDescriptor("line", get("SLOW_K"), defaults.getLineColor(), 1.0f, null, true, false, true));
    grp.addRow(new PathDescriptor("line2", get("SLOW_D"), defaults.getRed(), 1.0f, null, true, false, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("INDICATORS"));
    grp.addRow(new IndicatorDescriptor("ind", get("SLOW_K"), defaults.getLineColor(), null, false, true, true));
    grp.addRow(new IndicatorDescriptor("ind2", get("SLOW_D"), defaults.getRed(), null, false, true, true));
    tab.addGroup(grp);
    
    // Display specific settings here

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    grp = new SettingGroup(get("GUIDES"));
    var gd = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 70.0, 0.0, 9999.1, 0.1, true);
    gd.setLineColor(defaults.getRed());
    grp.addRow(gd);

    gd = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50.0, 0.0, 9999.1, 0.1, true);
    gd.setDash(new float[] { 3, 3 });
    grp.addRow(gd);
    
    gd = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 30.0, 0.0, 9999.1, 0.1, true);
    gd.setLineColor(defaults.getGreen());
    grp.addRow(gd);
    tab.addGroup(grp);

    grp = new SettingGroup(get("SHADING"));
    // Both fills shade between the middle guide and the forecast %K path, above it for the top
    // fill and below it for the bottom fill.
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(grp);

    grp = new SettingGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(grp);

    var desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4");
    desc.exportValue(new ValueDescriptor(Values.SLOWK, get("LBL_TBSTS"), "input", "period", "period2", "period3", "period4"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.TSSK, "line");
    desc.declarePath(Values.TSSD, "line2");
    desc.declareIndicator(Values.TSSK, "ind");
    desc.declareIndicator(Values.TSSD, "ind2");
    // The axis range is taken from the two forecast lines rather than from the intermediate
    // series.
    desc.setRangeKeys(Values.TSSK, Values.TSSD);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // With the defaults this is 20*2+20+10 = 70, the same index at which calculate first reaches
    // the signal stage.
    int per = getSettings().getInteger("period") * 2 + getSettings().getInteger("period2") + getSettings().getInteger("period3");
    setMinBars(per);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    int period = getSettings().getInteger("period");
    int smooth = getSettings().getInteger("period2");
    // The raw stochastic needs a full period of bars behind the index.
    if (index < period) return;
    
    int regressPeriod = getSettings().getInteger("period3");
    int forecast = getSettings().getInteger("period4");
    Object inp = getSettings().getInput("input", Enums.BarInput.CLOSE);
    DataSeries ds = ctx.getDataSeries();
    double close = ds.getDouble(index, inp, 0.0);
    double k = IndicatorMath.stochastic(ds, index, period, inp);
    ds.setDouble(index, Values.FK, k);

    // Slow %K averages FK over period bars, and FK first exists at index period, so this stage
    // waits one more period.
    if (index < period*2) return;
    k = ds.sma(index, period, Values.FK);
    ds.setDouble(index, Values.SLOWK, k);

    if (index < period*2 + smooth) return;
    double d = ds.sma(index, smooth, Values.SLOWK);
    ds.setDouble(index, Values.SLOWD, d);

    // Regression over SLOWK and SLOWD needs regressPeriod bars of both, which is why this
    // threshold adds regressPeriod to the previous one.
    if (index < period*2 + smooth + regressPeriod) return;
    // The first bar with signals starts a new pass, so earlier levels no longer apply.
    if (index == period*2 + smooth + regressPeriod) {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = Double.MAX_VALUE;
    }

    // Keep the turbo offset within the regression period
    if (forecast < 0) 
      forecast = Math.max(forecast, -regressPeriod);
    // For example, with a regression period of 10, a turbo of 15 becomes 10 and a turbo of -15
    // becomes -10. The forecast argument below therefore stays between 0 and twice the regression
    // period, and it is 12 with the defaults.
    if (forecast > 0) 
      forecast = Math.min(forecast, regressPeriod);

    // Only element 0 of each returned array is used, both as the stored value for this bar and in
    // the signal tests.
    double sk[] = IndicatorMath.linearRegressionForecast(ds, index, regressPeriod, Values.SLOWK, regressPeriod+forecast);
    double sd[] = IndicatorMath.linearRegressionForecast(ds, index, regressPeriod, Values.SLOWD, regressPeriod+forecast);
    ds.setDouble(index, Values.TSSK, sk[0]);
    ds.setDouble(index, Values.TSSD, sd[0]);
    
    GuideInfo gd = getSettings().getGuide("topGuide");
    double topGuide = gd.getValue();
    gd = getSettings().getGuide("bottomGuide");
    double bottomGuide = gd.getValue();
    
    // A sell needs forecast %K crossing below forecast %D while above the top guide and above the
    // last sell level. For example, after a sell at 82, a later cross at 78 clears the default
    // guide of 70 but gives no signal because 78 is not above 82.
    boolean sell = crossedBelow(ds, index, Values.TSSK, Values.TSSD) && sk[0] > topGuide && sk[0] > lastSellLevel;
    boolean buy = crossedAbove(ds, index, Values.TSSK, Values.TSSD) && sk[0] < bottomGuide && sk[0] < lastBuyLevel;
    
    ds.setBoolean(index, Signals.SELL, sell);
    ds.setBoolean(index, Signals.BUY, buy);
    
    if (sell)
    {
      lastSellLevel = sk[0];
      // A sell clears the buy threshold so the next buy is judged only against the bottom guide.
      lastBuyLevel = Double.MAX_VALUE;
      Coordinate coord = new Coordinate(ds.getStartTime(index), sk[0]);
      MarkerInfo mark = getSettings().getMarker("downMarker");
      // The message carries the input value rounded to 2 decimals and the forecast %K rounded to 3
      // decimals.
      String msg = get("SELL_PRICE_TBSTS", Util.round(close, 2), Util.round(sk[0], 3));
      // The marker is drawn only when enabled, but the signal below fires either way.
      if (mark.isEnabled())
        addFigure(new Marker(coord, Enums.Position.TOP, mark, msg));
      
      ctx.signal(index, Signals.SELL, msg, close);
    }
    if (buy)
    {
      // A buy does the mirror of a sell: it clears the sell threshold and records its own level.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = sk[0];
      Coordinate coord = new Coordinate(ds.getStartTime(index), sk[0]);
      MarkerInfo mark = getSettings().getMarker("upMarker");
      String msg = get("BUY_PRICE_TBSTS", Util.round(close, 2), Util.round(sk[0], 3));
      if (mark.isEnabled())
        addFigure(new Marker(coord, Enums.Position.BOTTOM, mark, msg));
      
      ctx.signal(index, Signals.BUY, msg, close);
    }
    
    // This line is reached only after all the stages have run. Bars that return early are never
    // marked complete.
    ds.setComplete(index);
  }
}
