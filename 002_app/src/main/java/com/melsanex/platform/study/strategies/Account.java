package com.melsanex.platform.study.strategies;

import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.order_mgmt.Order;
import com.melsanex.platform.sdk.order_mgmt.OrderContext;
import com.melsanex.platform.sdk.study.Study;

import java.util.logging.Logger;

/**
 * The position a signal strategy trades: which sides it takes (stop and reverse, long only or short
 * only), the order type, and the entry and target prices of the open side. Orders go through the
 * OrderContext; the position itself is the one the context holds.
 */
public class Account
{
  public enum Signal { ENTER_LONG, EXIT_LONG, ENTER_SHORT, EXIT_SHORT, BUY, SELL }
  /** SAR reverses the position on each entry; LONG and SHORT only open that side. */
  public enum PosType { SAR, LONG, SHORT }
  public enum OrdType { MARKET, LIMIT }

  /** The strategy last initialized, named in the order log. */
  public static Study study;

  PosType posType;
  OrdType ordType;
  /** Limit orders are placed this many ticks better than the signal price. */
  int limitOffset;
  /** Entry prices of the side held (0 when flat); profit targets (0 for none). */
  float longEntry, shortEntry, longTarget, shortTarget;
  /** The standing profit target orders (null for none). */
  Order longTargetOrder, shortTargetOrder;

  public Account(PosType posType, OrdType ordType, int limitOffset)
  {
    this.posType = posType;
    this.ordType = ordType;
    this.limitOffset = limitOffset;
  }

  public void setPosType(PosType posType) { if (posType != null) this.posType = posType; }

  /** Takes the entry price of the position the context holds (0 for a side not held). */
  public void update(OrderContext ctx)
  {
    int pos = ctx.getPosition();
    longEntry = pos > 0 ? ctx.getAvgEntryPrice() : 0;
    shortEntry = pos < 0 ? ctx.getAvgEntryPrice() : 0;
  }

  /** Cancels the standing targets and closes any open position at market. */
  public void close(OrderContext ctx)
  {
    cancel(ctx, longTargetOrder);
    cancel(ctx, shortTargetOrder);
    longTargetOrder = shortTargetOrder = null;
    if (ctx.getPosition() != 0) ctx.closeAtMarket();
    longEntry = shortEntry = 0;
  }

  /**
   * Trades the signal. An entry against an open position first covers it: SAR then opens qty on
   * the new side (long 100, ENTER_SHORT qty 100 sells 200), LONG/SHORT only close it. An entry on
   * the side already held, or an exit with nothing to exit, does nothing. BUY and SELL are entries.
   */
  public void execute(OrderContext ctx, Signal signal, int qty, double price)
  {
    int pos = ctx.getPosition();
    int buy = 0, sell = 0;
    switch (signal)
    {
      case ENTER_LONG: case BUY:
        if (pos > 0) return;
        buy = -pos + (posType == PosType.SHORT ? 0 : qty);
        break;
      case ENTER_SHORT: case SELL:
        if (pos < 0) return;
        sell = pos + (posType == PosType.LONG ? 0 : qty);
        break;
      case EXIT_LONG: sell = Math.max(pos, 0); break;
      case EXIT_SHORT: buy = Math.max(-pos, 0); break;
    }
    if (pos > 0 && pos + buy - sell <= 0) { cancel(ctx, longTargetOrder); longTargetOrder = null; }
    if (pos < 0 && pos + buy - sell >= 0) { cancel(ctx, shortTargetOrder); shortTargetOrder = null; }
    if (buy > 0) order(ctx, Enums.OrderAction.BUY, buy, price);
    if (sell > 0) order(ctx, Enums.OrderAction.SELL, sell, price);
    int newPos = pos + buy - sell;
    longEntry = newPos > 0 ? (pos > 0 ? longEntry : (float)price) : 0;
    shortEntry = newPos < 0 ? (pos < 0 ? shortEntry : (float)price) : 0;
    // A side just opened takes its profit target, when one is set, as a standing limit order.
    if (newPos > 0 && pos <= 0 && longTarget > 0) ctx.submitOrders(longTargetOrder = ctx.createLimitOrder(Enums.OrderAction.SELL, Enums.TIF.GTC, newPos, longTarget));
    if (newPos < 0 && pos >= 0 && shortTarget > 0) ctx.submitOrders(shortTargetOrder = ctx.createLimitOrder(Enums.OrderAction.BUY, Enums.TIF.GTC, -newPos, shortTarget));
  }

  /** Cancels a target order still standing (one already filled or cancelled is left). */
  private static void cancel(OrderContext ctx, Order o)
  {
    if (o != null && !o.isFilled() && !o.isCancelled()) ctx.cancelOrders(o);
  }

  private void order(OrderContext ctx, Enums.OrderAction action, int qty, double price)
  {
    Logger.getLogger(Account.class.getName()).info((study == null ? "" : study.getLabel() + ": ") + action + " " + qty + " @ " + ctx.getInstrument().format(price));
    if (ordType != OrdType.LIMIT)
    {
      if (action == Enums.OrderAction.BUY) ctx.buy(qty); else ctx.sell(qty);
      return;
    }
    double offset = limitOffset * ctx.getInstrument().getTickSize();
    float limit = (float)ctx.getInstrument().round(action == Enums.OrderAction.BUY ? price - offset : price + offset);
    ctx.submitOrders(ctx.createLimitOrder(action, Enums.TIF.DAY, qty, limit));
  }
}
