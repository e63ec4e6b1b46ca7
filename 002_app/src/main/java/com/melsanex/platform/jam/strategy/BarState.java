package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Instrument;

public final class BarState implements Cloneable
{
  int openBars;
  boolean entered;
  int direction;
  int barsSinceEntry;
  int fillCount;
  int exitCount;
  int quantity;
  int lots;
  float openPrice;
  float stopPrice;
  float firstExitPrice;
  float secondExitPrice;
  float thirdExitPrice;
  float peakPrice;
  float troughPrice;
  float lastPrice;
  int lastFillIndex;
  boolean longOpen;
  boolean shortOpen;
  boolean breakEven;
  boolean closing;
  TradeLabel lastFill;
  private InnovatorStrategy strategy;

  protected BarState(InnovatorStrategy strategy)
  {
    this.strategy = strategy;
    openBars = 0;
    entered = false;
    direction = 0;
    barsSinceEntry = 0;
    fillCount = 0;
    exitCount = 0;
    quantity = 0;
    lots = 0;
    openPrice = 0;
    stopPrice = 0;
    firstExitPrice = 0;
    secondExitPrice = 0;
    thirdExitPrice = 0;
    peakPrice = 0;
    troughPrice = 0;
    lastPrice = 0;
    lastFillIndex = 0;
    longOpen = false;
    shortOpen = false;
    breakEven = false;
    closing = false;
    lastFill = null;
  }
  /**
   * Only the open flags decide this; entered and quantity are not consulted.
   */
  final boolean isInPosition()
  {
    return longOpen || shortOpen;
  }

  /** Sets the quantity, stop and exit prices from the settings, signed by the direction. */
  final void open(DataContext ctx, float fillPrice)
  {
    Instrument instr = ctx.getInstrument();
    entered = true;
    int minQty = instr.getDefaultQuantity();
    int lots = strategy.getSettings().getInteger("tradeLots");
    // The order size is the instrument's default quantity times the lot count; with 2 lots and a
    // default of 1, qty is 2.
    int qty = minQty * strategy.getSettings().getInteger("tradeLots");

    ExitPoint exit1 = strategy.getSettings().getExitPoint("firstExit");
    ExitPoint exit2 = strategy.getSettings().getExitPoint("secondExit");
    ExitPoint exit3 = strategy.getSettings().getExitPoint("thirdExit");
    int maxLossPips = strategy.getSettings().getInteger("maxLoss");

    this.quantity = qty * direction;
    this.lots = lots;
    this.openPrice = fillPrice;
    // The stop sits maxLoss points against the trade. For example, a fill of 100.00 with point
    // size 0.25, maxLoss 8 and direction 1 gives 98.00; direction -1 gives 102.00.
    stopPrice = instr.round(openPrice - (float)maxLossPips * (float)instr.getPointSize() * direction);
    // Exits sit the other way from the stop, each rounded to the instrument's tick.
    firstExitPrice = instr.round(openPrice + (float)exit1.getPips() * (float)instr.getPointSize() * direction);
    secondExitPrice = instr.round(openPrice + (float)exit2.getPips() * (float)instr.getPointSize() * direction);
    thirdExitPrice = instr.round(openPrice + (float)exit3.getPips() * (float)instr.getPointSize() * direction);
  }

  /**
   * reset is a full reset: it also drops direction, counters, peak, trough and the open flags that
   * clear keeps.
   */
  final void reset()
  {
    clear();
    peakPrice = 0;
    troughPrice = 0;
    lastFillIndex = 0;
    lastPrice = 0;
    longOpen = false;
    shortOpen = false;
    fillCount = 0;
    exitCount = 0;
    lastFillIndex = 0;
    barsSinceEntry = 0;
    direction = 0;
  }

  /**
   * clear only wipes the per-entry values, so the direction and position flags survive.
   */
  final void clear()
  {
    entered = false;
    quantity = 0;
    lots = 0;
    thirdExitPrice = 0;
    secondExitPrice = 0;
    firstExitPrice = 0;
    stopPrice = 0;
    openPrice = 0;
    closing = false;
    lastFill = null;
  }

  /**
   * This is a shallow copy, so lastFill and strategy are shared with the source. Cloneable is
   * implemented, so super.clone succeeds here.
   */
  public BarState copy()
  {
    try { return (BarState)super.clone(); }
    catch(Exception exc) { return null; }
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
