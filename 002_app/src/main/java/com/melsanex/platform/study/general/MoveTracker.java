/*
 * Tracks the current move of the chosen input and plots the distance from where that move began.
 * Each calculate call reads the start, the extreme and the direction stored on the previous bar,
 * updates them with this bar's price, and writes them back. The bar sequence itself carries the
 * state from one bar to the next. Bars must therefore be calculated in index order, each one after
 * the bar before it.
 */
package com.melsanex.platform.study.general;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.Defaults;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.desc.DoubleDescriptor;
import com.melsanex.platform.sdk.common.desc.GuideDescriptor;
import com.melsanex.platform.sdk.common.desc.IndicatorDescriptor;
import com.melsanex.platform.sdk.common.desc.InputDescriptor;
import com.melsanex.platform.sdk.common.desc.PathDescriptor;
import com.melsanex.platform.sdk.common.desc.ValueDescriptor;
import com.melsanex.platform.sdk.study.Study;
import com.melsanex.platform.sdk.study.StudyHeader;

/**
 * Tracks the current move of the close: the change since the move began, drawn as bars. A move in
 * one direction ends, and one in the other begins at its extreme, when the close comes back from the
 * extreme by more than the reversal percent.
 */
@StudyHeader(
    namespace="com.melsanex",
    id="MOVE_TRACKER",
    rb="com.melsanex.platform.study.nls.strings2",
    name="NAME_MOVE_TRACKER",
    label="LBL_MOVE_TRACKER",
    desc="DESC_MOVE_TRACKER",
    menu="MENU_GENERAL",
    overlay=false,
    studyOverlay=true)
public class MoveTracker extends Study
{
  /**
   * MOVE is the only plotted value; START, EXTREME and UP exist only to hand the move's state from
   * one bar to the next.
   */
  public enum Values { MOVE, START, EXTREME, UP }

  @Override
  public void initialize(Defaults defaults)
  {
    var sd = createSD();
    var tab = sd.addTab(get("TAB_GENERAL"));
    var inputs = tab.addGroup(get("INPUTS"));
    inputs.addRow(new InputDescriptor("input", get("INPUT"), Enums.BarInput.CLOSE));
    // The reversal is a percent from 0.01 to 100, default 1; calculate turns it into a price
    // distance from the extreme.
    inputs.addRow(new DoubleDescriptor("reversal", get("REVERSAL_PERCENT"), 1, 0.01, 100, 0.01));
    var paths = tab.addGroup(get("PATH_INDICATOR"));
    paths.addRow(new PathDescriptor("bars", get("LBL_MOVE_TRACKER"), defaults.getLineColor(), 1.0f, null, true, false, true, true));
    paths.addRow(new IndicatorDescriptor("ind", get("LBL_MOVE_TRACKER"), defaults.getLineColor(), null, false, true, true));

    tab = sd.addTab(get("TAB_DISPLAY"));
    var guides = tab.addGroup(get("GUIDES"));
    GuideDescriptor middleGuide = new GuideDescriptor("middleGuide", get("MIDDLE_GUIDE"), 0, -999, 999, 0.1, true);
    middleGuide.setDash(new float[] {3, 3});
    guides.addRow(middleGuide);

    var desc = createRD();
    desc.setLabelSettings("input", "reversal");
    desc.exportValue(new ValueDescriptor(Values.MOVE, get("LBL_MOVE_TRACKER"), "input", "reversal"));
    desc.declareBars(Values.MOVE, "bars");
    desc.declareIndicator(Values.MOVE, "ind");
    desc.setRangeKeys(Values.MOVE);
  }

  @Override
  public void onLoad(Defaults defaults)
  {
    // calculate reads index - 1, so at least two bars are needed before anything is drawn.
    setMinBars(2);
  }

  @Override
  protected void calculate(int index, DataContext ctx)
  {
    DataSeries series = ctx.getDataSeries();
    Object input = getSettings().getInput("input", Enums.BarInput.CLOSE);
    double price = series.getDouble(index, input, 0);
    // Both are null on the first bar and on any bar whose predecessor was never calculated.
    Double start = series.getDouble(index - 1, Values.START), extreme = series.getDouble(index - 1, Values.EXTREME);
    // Defaults to true, so a freshly seeded move is treated as upward.
    boolean up = series.getBoolean(index - 1, Values.UP, true);
    // Seeding both at the current price makes the first stored move 0.
    if (start == null || extreme == null) { start = price; extreme = price; }
    // The reversal distance scales with the extreme's magnitude: with extreme 200 and the default
    // 1 percent it is 2.
    double reversal = Math.abs(extreme) * getSettings().getDouble("reversal", 1) / 100;
    // A new high in an up move, or a new low in a down move, only extends the extreme; the start
    // stays put.
    if (up ? price > extreme : price < extreme) extreme = price;
    else if (up ? extreme - price > reversal : price - extreme > reversal)
    {
      // The new move starts where the old one peaked.
      up = !up;
      start = extreme;
      // Example: up, start 190, extreme 200, price 197.5; 200 - 197.5 = 2.5 > 2, so the move turns
      // down with start 200, extreme 197.5 and MOVE -2.5.
      extreme = price;
    }
    series.setDouble(index, Values.START, start);
    series.setDouble(index, Values.EXTREME, extreme);
    series.setBoolean(index, Values.UP, up);
    // A price within the reversal distance of the extreme changes nothing but MOVE, e.g. 199 with
    // start 190 gives 9.
    series.setDouble(index, Values.MOVE, price - start);
    series.setComplete(index);
  }
}
