package com.melsanex.platform.jam.strategy;

import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Instrument;

public final class BarState implements Cloneable
{
  int color;
  boolean inPosition;
  int direction;
  int entryColor;
  int pullbackCount;
  int breakoutCount;
  int quantity;
  int lots;
  float entryPrice;
  float stopLevel;
  float firstExitPrice;
  float secondExitPrice;
  float thirdExitPrice;
  float realizedPips;
  float realizedAmount;
  float levels;
  int maxLevel;
  boolean stopHit;
  boolean targetHit;
  boolean outsideSession;
  boolean breakEvenSet;
  TradeLabel entryLabel;
  private InnovatorStrategy strategy;

  protected BarState(InnovatorStrategy strategy)
  {
    this.strategy = strategy;
    color = 0;
    inPosition = false;
    direction = 0;
    entryColor = 0;
    pullbackCount = 0;
    breakoutCount = 0;
    quantity = 0;
    lots = 0;
    entryPrice = 0;
    stopLevel = 0;
    firstExitPrice = 0;
    secondExitPrice = 0;
    thirdExitPrice = 0;
    realizedPips = 0;
    realizedAmount = 0;
    levels = 0;
    maxLevel = 0;
    stopHit = false;
    targetHit = false;
    outsideSession = false;
    breakEvenSet = false;
    entryLabel = null;
  }
  /**
   * New entries are blocked once the session stop or target is hit; inPosition is not consulted.
   */
  final boolean isBlocked()
  {
    return stopHit || targetHit;
  }

  /** Sets the quantity, stop and exit prices from the settings, signed by the direction. */
  final void enter(DataContext ctx, float fillPrice)
  {
    Instrument instr = ctx.getInstrument();
    inPosition = true;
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
    this.entryPrice = fillPrice;
    // The stop sits maxLoss points against the trade. For example, a fill of 100.00 with point
    // size 0.25, maxLoss 8 and direction 1 gives 98.00; direction -1 gives 102.00.
    stopLevel = instr.round(entryPrice - (float)maxLossPips * (float)instr.getPointSize() * direction);
    // Exits sit the other way from the stop, each rounded to the instrument's tick.
    firstExitPrice = instr.round(entryPrice + (float)exit1.getPips() * (float)instr.getPointSize() * direction);
    secondExitPrice = instr.round(entryPrice + (float)exit2.getPips() * (float)instr.getPointSize() * direction);
    thirdExitPrice = instr.round(entryPrice + (float)exit3.getPips() * (float)instr.getPointSize() * direction);
  }

  /**
   * reset is a full reset: it also drops direction, counters, realized results, levels and the
   * session stop and target flags that closePosition keeps.
   */
  final void reset()
  {
    closePosition();
    realizedPips = 0;
    realizedAmount = 0;
    maxLevel = 0;
    levels = 0;
    stopHit = false;
    targetHit = false;
    pullbackCount = 0;
    breakoutCount = 0;
    maxLevel = 0;
    entryColor = 0;
    direction = 0;
  }

  /**
   * closePosition only wipes the per-entry values, so the direction and session values survive.
   */
  final void closePosition()
  {
    inPosition = false;
    quantity = 0;
    lots = 0;
    thirdExitPrice = 0;
    secondExitPrice = 0;
    firstExitPrice = 0;
    stopLevel = 0;
    entryPrice = 0;
    breakEvenSet = false;
    entryLabel = null;
  }

  /**
   * This is a shallow copy, so entryLabel and strategy are shared with the source. Cloneable is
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
