/*
 * Computes the cyber cycle of a chosen bar price and maps it through the inverse Fisher transform
 * onto a ±100 scale. Sell and buy signals fire where that value turns back from beyond the top or
 * bottom guide. initialize declares the settings, the plot and the exported values. precalculate
 * resets the signal levels before a full pass. calculate reads the SMTH, CYCLE and ICYCLE values
 * stored at earlier indices, so those bars must already be calculated, and it carries the last
 * signal levels from bar to bar in fields.
 */
package com.melsanex.platform.study.general2;

import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.sdk.common.Enums.ValueType;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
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

/** Calculates and draws the Inverse Fisher Cyber Cycle Study as defined by John Ehlers. */
@StudyHeader(
        namespace="com.melsanex",
        id="ID_IFISHCC",
        rb="com.melsanex.platform.study.nls.strings2",
        name="NAME_INVERSE_FISHER_CYBER_CYCLE",
        label="LBL_IFISHCC",
        desc="DESC_IFISHCC",
        menu="MENU_JOHN_EHLERS",
        helpLink="http://help.example/studies/inverse_fisher_cyber_cycle.htm",
        signals=true,
        overlay=false,
        studyOverlay=true)
public class InverseFisherCyberCycle extends Study
{
  /**
   * Settings key for the filter coefficient, shared by the descriptor, the label settings and the
   * read in calculate.
   */
  private static String alphaKey = "Alpha";
  /**
   * ICYCLE value of the latest sell. A new sell must exceed it; a buy resets it to negative
   * infinity so that any sell can pass.
   */
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * ICYCLE value of the latest buy. MAX_VALUE lets any buy pass until a buy sets it.
   */
  private double lastBuyLevel = Double.MAX_VALUE;
  // Levels as they stood before the bar at levelIndex was evaluated.
  private int levelIndex = -1;
  /**
   * Restored whenever levelIndex is calculated again, so a signal on that bar is not blocked by
   * the level it set itself.
   */
  private double sellLevelBefore = Double.NEGATIVE_INFINITY;
  private double buyLevelBefore = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    SettingsDescriptor sd = new SettingsDescriptor();
    SettingTab tab = new SettingTab(get("TAB_GENERAL"));
    sd.addTab(tab);
    setSettingsDescriptor(sd);

    SettingGroup inputs = new SettingGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), BarInput.MIDPOINT));
    // Alpha defaults to 0.07 and ranges from 0 to 1.001 in steps of 0.001.
    inputs.addRow(new DoubleDescriptor(alphaKey, get("ALPHA"), 0.07, 0, 1.001, 0.001));
    tab.addGroup(inputs);

    SettingGroup path = new SettingGroup(get("PATH_INDICATOR"));
    PathDescriptor line = new PathDescriptor("line", get("LBL_IFISHCC"), defaults.getLineColor(), 1.0f, null, true, false, true);
    path.addRow(line);
    path.addRow(new IndicatorDescriptor("ind", get("IND"), defaults.getLineColor(), null, false, true, true));;
    tab.addGroup(path);

    SettingGroup signals = new SettingGroup(get("MARKERS"));
    signals.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getGreen(), defaults.getLineColor(), true, true));
    signals.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL, defaults.getRed(), defaults.getLineColor(), true, true));
    tab.addGroup(signals);

    tab = new SettingTab(get("TAB_DISPLAY"));
    sd.addTab(tab);

    SettingGroup guides = new SettingGroup(get("GUIDES"));
    // The top and bottom guide values are the signal thresholds read in calculate, on the same
    // ±100 scale as ICYCLE.
    GuideDescriptor guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 1, 0, 9999.01, .01, true);
    guide.setLineColor(defaults.getRed());
    guides.addRow(guide);

    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999.01, 999.01, .01, true);
    guide.setDash(new float[] { 3,3 });
    guides.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), -1, -9999.01, 0, .01, true);
    guide.setLineColor(defaults.getGreen());
    guides.addRow(guide);
    tab.addGroup(guides);

    SettingGroup fill = new SettingGroup(get("SHADING"));
    // Shades between the middle guide and the line, above it with one colour and below it with the
    // other.
    fill.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line", Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    fill.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line", Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));
    tab.addGroup(fill);

    RuntimeDescriptor desc = new RuntimeDescriptor();
    desc.setLabelSettings("input", alphaKey);
    // Only ICYCLE is exported; CYCLE and SMTH stay internal, as inputs to later bars.
    desc.exportValue(new ValueDescriptor(Values.ICYCLE, get("LBL_IFISHCC"), "input", alphaKey));
    desc.exportValue(new ValueDescriptor(Signals.SELL, ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, ValueType.BOOLEAN, get("BUY"), null));
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.declarePath(Values.ICYCLE, "line");
    desc.declareIndicator(Values.ICYCLE, "ind");
    desc.setRangeKeys(Values.ICYCLE);
    setRuntimeDescriptor(desc);
  }

  @Override
  public void onLoad(Defaults defaults) {
    setMinBars(20);
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    super.precalculate(ctx);
    // A full recalculation starts the levels afresh, so the first signals are not suppressed by
    // levels from the previous run.
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
    // With -1 no real index matches, so the first bar calculated takes a fresh snapshot of the
    // reset levels.
    levelIndex = -1;
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    // The smoothing needs four prices back to index-3, so bars 0 to 2 store nothing.
    if (index < 3) return;

    Object priceType = getSettings().getInput("input", BarInput.MIDPOINT);
    double alpha = getSettings().getDouble(alphaKey);

    DataSeries series = ctx.getDataSeries();
    double price = series.getDouble(index, priceType, 0);
    double lastPrice = series.getDouble(index-1, priceType, 0);
    double prevPrice = series.getDouble(index-2, priceType, 0);
    double prevPrice2 = series.getDouble(index-3, priceType, 0);
    
    // Weights 1, 2, 2, 1 over four bars, divided by their sum of 6. For example, prices 10, 11,
    // 12, 13 ending now give (13+24+22+10)/6 = 11.5.
    double smth = (price + 2*lastPrice + 2*prevPrice + prevPrice2) / 6.0;
    series.setDouble(index, Values.SMTH, smth);
    
    // Until SMTH exists two bars back, CYCLE is seeded with the raw second difference over 4. For
    // example, 13, 12, 11 gives (13-24+11)/4 = 0. These bars store no ICYCLE and raise no signals.
    if (index < 5) {
      double cycle = (price - 2*lastPrice + prevPrice) / 4.0;
      series.setDouble(index, Values.CYCLE, cycle);
      return;
    }

    // cyber cycle indicator
    double cycle = (1 - 0.5 * alpha) * (1 - 0.5 * alpha) * (smth - 2 * series.getDouble(index - 1, Values.SMTH, 0) + series.getDouble(index - 2, Values.SMTH, 0))
    + 2 * (1 - alpha) * series.getDouble(index - 1, Values.CYCLE, 0)
    - (1 - alpha) * (1 - alpha) * series.getDouble(index - 2, Values.CYCLE, 0);
    // The two-pole filter above weights the second difference of SMTH by (1-α/2)², adds 2(1-α)
    // times the previous cycle and subtracts (1-α)² times the one before. With α = 0.07 these are
    // 0.931225, 1.86 and 0.8649.
    series.setDouble(index, Values.CYCLE, cycle);

    // (e^2x − 1)/(e^2x + 1) is tanh(x), scaled by 100. For example, a cycle of 0.5 gives about
    // 46.21.
    double icycle = 100.0 * (Math.exp(cycle * 2) - 1) / (Math.exp(cycle * 2) + 1);
    series.setDouble(index, Values.ICYCLE, icycle);
    
    // The guides are read on every bar, so editing them changes the thresholds for every bar
    // calculated afterwards.
    double topLevel    = getSettings().getGuide("topGuide").getValue();
    double bottomLevel = getSettings().getGuide("bottomGuide").getValue();

    // signals
    double prevICycle = series.getDouble(index-1, Values.ICYCLE, 0);
    // A bar calculated again (the forming bar) starts from the levels it first saw.
    if (index != levelIndex) {
      levelIndex = index;
      sellLevelBefore = lastSellLevel;
      buyLevelBefore = lastBuyLevel;
    } else {
      // Undoes levels left by this bar's earlier run. A sell at 80 would otherwise set
      // lastSellLevel to 80, and the same bar's rerun would fail 80 > 80.
      lastSellLevel = sellLevelBefore;
      lastBuyLevel = buyLevelBefore;
    }
    // A sell needs a value above the top guide that is falling and higher than the last sell. For
    // example, 60 then 55 sells with the level at 55; a following 50 fails 50 > 55, so a steady
    // decline signals once.
    boolean sell = (icycle > topLevel && prevICycle > icycle && icycle > lastSellLevel);
    // Mirror of the sell rule: below the bottom guide, rising, and lower than the last buy.
    boolean buy  = (icycle < bottomLevel && prevICycle < icycle && icycle < lastBuyLevel);
    series.setBoolean(index, Signals.SELL, sell);
    series.setBoolean(index, Signals.BUY, buy);
    if (sell) {
      // After a sell any buy may fire, and later sells must top this peak.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = icycle;
      Coordinate c = new Coordinate(series.getStartTime(index), icycle);
      MarkerInfo markerInfo = getSettings().getMarker("downMarker");
      // Message carries the price rounded to 2 places and the value rounded to 3.
      String msgText = get("SELL_INVERSE_FISHER_CYBER_PRICE_ICYCLE", Util.round(price, 2), Util.round(icycle, 3));
      if(markerInfo.isEnabled())
        addFigure(new Marker(c, Enums.Position.TOP, markerInfo, msgText));

      // The signal is raised whether or not the marker is drawn.
      ctx.signal(index, Signals.SELL, msgText, price);
    }
    if (buy) {
      // After a buy any sell may fire, and later buys must go below this trough.
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = icycle;
      Coordinate c = new Coordinate(series.getStartTime(index), icycle);
      MarkerInfo markerInfo = getSettings().getMarker("upMarker");
      String msgText = get("BUY_INVERSE_FISHER_CYBER_PRICE_ICYCLE", Util.round(price, 2), Util.round(icycle, 3));
      if(markerInfo.isEnabled())
        addFigure(new Marker(c, Enums.Position.BOTTOM, markerInfo, msgText));

      ctx.signal(index, Signals.BUY, msgText, price);
    }
    // Reached only from index 5 on; the earlier bars return before this line.
    series.setComplete(index);
	}

  /** Custom values calculated by the study */
  static enum Values { ICYCLE, CYCLE, SMTH }
  /**
   * Keys for the boolean values and the declared signals set in calculate.
   */
  static enum Signals { BUY, SELL }
}
