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
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ShadeDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.draw.Marker;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * The Dynamic Momentum Index (DMI) by Tushar S. Chande is an adaptive RSI, an oscillator that
 * oscillates between zero and 100. Where the DMI differs from the RSI is that its lookback period
 * varies bar by bar with the ratio of the current standard deviation to its average, limited by
 * a lower and an upper bound.
 */
@StudyHeader(
    namespace = "com.melsanex",
    id = "ID_DMI",
    rb = "com.melsanex.platform.study.nls.strings2",
    label = "LBL_DMI",
    desc = "DESC_DMI",
    menu = "MENU_TUSHAR_CHANDE",
    overlay = false,
    studyOverlay = true,
    signals = true,
    name = "NAME_DYNAMIC_MOMENTUM_INDEX",
    helpLink = "http://www.study-docs.example/studies/dynamic_momentum_index.htm")
public class DynamicMomentumIndex extends Study
{
  enum Values { DMI, STD_DEV, UP, DOWN };
  public enum Signals { BUY, SELL };
  private double lastSellLevel = Double.NEGATIVE_INFINITY;
  /**
   * Sentinels that let the first sell and the first buy pass the level filters. After a sell, a
   * later sell needs a higher DMI until a buy resets the level, and buys work the same way in
   * reverse.
   */
  private double lastBuyLevel = Double.MAX_VALUE;

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var grp = tab.addGroup(get("INPUTS"));
    grp.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    grp.addRow(new IntegerDescriptor("period", get("STANDARD_DEVIATION_PERIOD"), 5, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period2", get("STDANDARD_DEVIATION_AVERAGE_PERIOD"), 10, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period3", get("RSI_PERIOD"), 14, 1, 999, 1));
    grp.addRow(new IntegerDescriptor("period4", get("UPPER_LIMIT"), 30, 1, 999, 1));
    // The key is capitalised and must match the lookups in onLoad, calculate and the label
    // settings.
    grp.addRow(new IntegerDescriptor("Period5", get("LOWER_LIMIT"), 5, 1, 999, 1));

    grp = tab.addGroup(get("PATH_INDICATOR"));
    grp.addRow(new PathDescriptor("line", get("LBL_DMI"), defaults.getLineColor(), 1.0f, null, true, true, true));
    grp.addRow(new IndicatorDescriptor("ind", get("IND"), null, null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    grp = tab.addGroup(get("MARKERS"));
    grp.addRow(new MarkerDescriptor("upMarker", get("UP_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL,
            defaults.getGreen(), defaults.getLineColor(), true, true));
    grp.addRow(new MarkerDescriptor("downMarker", get("DOWN_MARKER"), Enums.MarkerType.TRIANGLE, Enums.Size.VERY_SMALL,
            defaults.getRed(), defaults.getLineColor(), true, true));

    grp = tab.addGroup(get("GUIDES"));
    var guide = new GuideDescriptor("topGuide", get("TOP_GUIDE"), 60, 0, 100.01, 0.01, true);
    guide.setLineColor(defaults.getRed());
    grp.addRow(guide);
    guide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 50, 0, 100.01, 0.01, true);
    guide.setDash(new float[] {3,3});
    grp.addRow(guide);
    guide = new GuideDescriptor("bottomGuide", get("BOTTOM_GUIDE"), 40, 0, 100.01, 0.01, true);
    guide.setLineColor(defaults.getGreen());
    grp.addRow(guide);

    grp = tab.addGroup(get("SHADING"));
    grp.addRow(new ShadeDescriptor("topFill", get("TOP_FILL"), "middleGuide", "line",
        Enums.ShadeType.ABOVE, defaults.getTopFillColor(), true, true));
    grp.addRow(new ShadeDescriptor("bottomFill", get("BOTTOM_FILL"), "middleGuide", "line",
        Enums.ShadeType.BELOW, defaults.getBottomFillColor(), true, true));

    var desc = createRD();
    desc.setLabelSettings("input", "period", "period2", "period3", "period4", "Period5");
    desc.exportValue(new ValueDescriptor(Values.DMI, get("LBL_DMI"), "input", "period", "period2", "period3", "period4", "Period5"));
    desc.exportValue(new ValueDescriptor(Signals.SELL, Enums.ValueType.BOOLEAN, get("SELL"), null));
    desc.exportValue(new ValueDescriptor(Signals.BUY, Enums.ValueType.BOOLEAN, get("BUY"), null));
    desc.declarePath(Values.DMI, "line");
    desc.declareIndicator(Values.DMI, "ind");
    desc.declareSignal(Signals.SELL, get("SELL"));
    desc.declareSignal(Signals.BUY, get("BUY"));
    desc.setRangeKeys(Values.DMI);
  }

  @Override
  public void onLoad(Defaults defaults) {
    var settings = getSettings();
    int period1 = settings.getInteger("period");
    int period2 = settings.getInteger("period2");
    int period3 = settings.getInteger("period3");
    int period4 = settings.getInteger("period4");
    int period5 = settings.getInteger("Period5");
    setMinBars(period1 + period2 + Math.max(Math.max(period3, period4), period5));
  }

  @Override
  protected void precalculate(DataContext ctx)
  {
    lastSellLevel = Double.NEGATIVE_INFINITY;
    lastBuyLevel = Double.MAX_VALUE;
  }

  /** {@inheritDoc} */
  @Override
  protected void calculate(int index, DataContext ctx)
  {
    var settings = getSettings();
    int period1 = settings.getInteger("period");
    int period2 = settings.getInteger("period2");
    int period3 = settings.getInteger("period3");
    int period4 = settings.getInteger("period4");
    int period5 = settings.getInteger("Period5");

    if (index < period1) return;
    var input = settings.getInput("input", Enums.BarInput.CLOSE);
    var ds = ctx.getDataSeries();
    double price = ds.getDouble(index, input, 0.0);
    double stdDev = ds.std(index, period1, input); // Step 1: Calculate the Standard Deviation
    // The value is stored from index period1 onward so the sma over period2 reads stored values
    // instead of recomputing them.
    ds.setDouble(index, Values.STD_DEV, stdDev);   // Later we need this for the avg, no need to recalculate
    // This is the same warm-up sum passed to setMinBars, so no DMI is computed before the declared
    // minimum.
    if (index < period1 + period2 + Math.max(Math.max(period3, period4), period5)) return;

    // Step 2: Calculate the Standard Deviation Average
    Double stdDevAvg = ds.sma(index, period2, Values.STD_DEV); // We store our std dev in the value above
    if (stdDevAvg == null) return;

    // Step 3: Find the Ratio of the Standard Deviations from Calculations 1 and 2.
    int p = (int)Math.round(Math.min(period3/(stdDev/stdDevAvg), period4)); // Step 4: Divide Period 3 by the Ratio of Standard Deviations
    // The min is applied before the max, so the lower limit wins if it exceeds the upper. With
    // limits 30 and 5, a p of 3 becomes 5 and a p of 42 becomes 30.
    p = Math.max(Math.min(p, period4), period5); // Step 5: Limit the Dynamic Momentum Index Period to the upper and lower limits

    // Step 6: Calculate the UP and DOWN movements from the previous bar
    double val = ds.getDouble(index, input);
    double diff = val - ds.getDouble(index-1, input);
    double up=0, down=0;
    // A zero change counts as neither up nor down, and both are stored as zero.
    if (diff > 0) up = diff;
    else down = diff;
    ds.setDouble(index, Values.UP, up);
    // DOWN is kept as a magnitude so both EMAs are non-negative.
    ds.setDouble(index, Values.DOWN, Math.abs(down));
    // Because p varies from bar to bar, UP and DOWN are stored on every bar past this point, so a
    // later bar with a larger p still finds enough history.
    if (index < p + period1 + period2 + Math.max(Math.max(period3, period4), period5)) return;

    // Step 7: Calculate the final Dynamic Momentum Index Values
    Double upval = ds.ma(Enums.MAMethod.EMA, index, p, Values.UP);
    if (upval == null) return;
    Double dnval = ds.ma(Enums.MAMethod.EMA, index, p, Values.DOWN);
    if (dnval == null) return;
    // This is the RSI form 100 - 100/(1+RS). A zero dnval with a positive upval makes the ratio
    // infinite and gives 100.
    var dmiValue = 100 - 100/(upval/dnval + 1);
    ds.setDouble(index, Values.DMI, dmiValue);

    var topGuide = settings.getGuide("topGuide");
    var topLevel = topGuide.getValue();
    var bottomGuide = settings.getGuide("bottomGuide");
    var bottomLevel = bottomGuide.getValue();

    // Sell signal when the DMI is above the top guide and turns down, above the last sell level
    var lastDmiValue =  ds.getDouble(index - 1, Values.DMI, 0.0);
    boolean sell = dmiValue > topLevel && lastDmiValue > dmiValue;
    sell = sell && dmiValue > lastSellLevel;
    // Buy signal when the DMI is below the bottom guide and turns up, below the last buy level
    boolean buy = dmiValue < bottomLevel && lastDmiValue < dmiValue;
    buy = buy && dmiValue < lastBuyLevel;

    ds.setBoolean(index, Signals.BUY, buy);
    ds.setBoolean(index, Signals.SELL, sell);
    if (sell)
    {
      // Each sell clears the buy level so the next buy is not held back by an older one.
      lastBuyLevel = Double.MAX_VALUE;
      lastSellLevel = dmiValue;
      var coord = new Coordinate(ds.getStartTime(index), dmiValue);
      var markerInfo = settings.getMarker("downMarker");
      var sigMsg = get("SELL_PRICE_DMI", Util.round(price, 2), Util.round(dmiValue, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.TOP, markerInfo, sigMsg));
      ctx.signal(index, Signals.SELL, sigMsg, price);
    }

    if (buy)
    {
      lastSellLevel = Double.NEGATIVE_INFINITY;
      lastBuyLevel = dmiValue;
      var coord = new Coordinate(ds.getStartTime(index), dmiValue);
      var markerInfo = settings.getMarker("upMarker");
      var sigMsg = get("BUY_PRICE_DMI", Util.round(price, 2), Util.round(dmiValue, 3));
      if (markerInfo.isEnabled()) addFigure(new Marker(coord, Enums.Position.BOTTOM, markerInfo, sigMsg));
      ctx.signal(index, Signals.BUY, sigMsg, price);
    }
    // Bars that return early are never marked complete.
    ds.setComplete(index);
  }
}
