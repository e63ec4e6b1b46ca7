/*
 * Holds an order's terms, its pending adjustments and its fill state. Each order gets a sequential
 * id from a counter shared by all instances. A limit or stop price is kept according to the order
 * type. Changes wait in separate adjusted fields, which the getAdj getters report over the base
 * values until applyAdjustments commits them. Package-private setters let code in this package
 * record fills, times, cancellation and active state.
 */
package com.melsanex.platform.ui.strategy_analysis;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.order_mgmt.Order;

public final class OrderImpl implements Order
{
  // Constructor for a market order
  public OrderImpl(String accountId, Instrument instrument, Object refId, OrderAction action, int qty)
  {
    this.accountId = accountId;
    referenceId = refId;
    // Ids count up from 0 across every OrderImpl created in this JVM.
    orderId = String.valueOf(nextId());
    this.instrument = instrument;
    // A market order defaults to DAY and has no limit or stop price.
    tif = TIF.DAY;
    this.action = action;
    quantity = qty;
    type = OrderType.MARKET;
  }

  public OrderImpl(String accountId, Instrument instrument, Object refId, OrderAction action, TIF tif,
    OrderType type, int quantity, float price)
  {
    this(accountId, instrument, refId, action, quantity);
    this.type = type;
    this.tif = tif;
    // price is kept only for LIMIT, as the limit price, or for STOP, as the stop price. For any
    // other type it is dropped and both prices stay null.
    if (type == OrderType.LIMIT)
      limitPrice = price;
    else if (type == OrderType.STOP)
      stopPrice = price;
  }

  public final String getAccountId()
  {
    return accountId;
  }

  public final String getOrderId()
  {
    return orderId;
  }

  public final Instrument getInstrument()
  {
    return instrument;
  }

  @Override
  public final OrderType getType()
  {
    return type;
  }

  public final OrderAction getAction()
  {
    return action;
  }

  public final float getAvgFillPrice()
  {
    return avgFillPrice;
  }

  final void setAvgFillPrice(float price)
  {
    avgFillPrice = price;
  }

  @Override
  public final boolean isSell()
  {
    return (action == OrderAction.SELL);
  }

  @Override
  public final boolean isBuy()
  {
    return (action == OrderAction.BUY);
  }

  @Override
  public final int getQuantity()
  {
    return quantity;
  }

  @Override
  public final float getLastFillPrice()
  {
    // Returns the same field as getAvgFillPrice; no separate last fill price is kept.
    return avgFillPrice;
  }

  public final long getLastFillTime()
  {
    return lastFillTime;
  }

  final void setLastFillTime(long fillTime)
  {
    lastFillTime = fillTime;
  }

  @Override
  public final int getFilled()
  {
    return filled;
  }

  final void setFilled(int quantity)
  {
    filled = quantity;
  }

  @Override
  public final Object getReferenceID()
  {
    return referenceId;
  }

  @Override
  public final Float getLimitPrice()
  {
    return limitPrice;
  }

  @Override
  public final Float getStopPrice()
  {
    return stopPrice;
  }

  public final TIF getTIF()
  {
    return tif;
  }

  public final Float getAdjLimitPrice()
  {
    // Falls back to the base value while no adjustment is set, as the other getAdj getters do.
    return adjLimitPrice == null ? limitPrice : adjLimitPrice;
  }

  public final void setAdjLimitPrice(Float price)
  {
    adjLimitPrice = price;
  }

  public final Float getAdjStopPrice()
  {
    return adjStopPrice == null ? stopPrice : adjStopPrice;
  }

  @Override
  public final void setAdjStopPrice(Float price)
  {
    adjStopPrice = price;
  }

  public final int getAdjQuantity()
  {
    return adjQuantity == null ? quantity : adjQuantity;
  }

  @Override
  public final void setAdjQuantity(int qty)
  {
    adjQuantity = qty;
  }

  public final TIF getAdjTIF()
  {
    return adjTif == null ? tif : adjTif;
  }

  public final void setAdjTIF(TIF tif)
  {
    adjTif = tif;
  }

  public final boolean isAdjusted()
  {
    // True only when some adjusted value differs from its base. For example, setting an adjusted
    // quantity of 100 on an order of 100 still counts as unadjusted.
    return !(CommonUtils.isEqual(getAdjLimitPrice(), limitPrice) && CommonUtils.isEqual(getAdjStopPrice(), stopPrice) &&
      CommonUtils.isEqual(getAdjTIF(), tif) &&
      CommonUtils.isEqual(getAdjQuantity(), quantity));
  }

  final void applyAdjustments()
  {
    // Non-null adjustments overwrite the base values. All adjustments are then cleared, so the
    // getAdj getters and isAdjusted follow the new base.
    if (adjLimitPrice != null) limitPrice = adjLimitPrice;
    if (adjStopPrice != null) stopPrice = adjStopPrice;
    if (adjQuantity != null) quantity = adjQuantity;
    if (adjTif != null) tif = adjTif;
    adjLimitPrice = null;
    adjStopPrice = null;
    adjQuantity = null;
    adjTif = null;
  }

  @Override
  public final boolean isCancelled()
  {
    return cancelled;
  }

  final void cancel(boolean cancel)
  {
    cancelled = cancel;
    // Cancelling also makes the order inactive; uncancelling leaves active as it was.
    if (cancelled) active = false;
  }

  @Override
  public final boolean isFilled()
  {
    // Compares against the base quantity, not an adjustment that hasn't been applied. An order
    // with quantity 0 counts as filled from the start.
    return filled == quantity;
  }

  @Override
  public final boolean exists()
  {
    return exists;
  }

  @Override
  public final boolean isActive()
  {
    return active;
  }

  final void setActive(boolean activeFlag)
  {
    active = activeFlag;
  }

  final void setCreateTime(long time)
  {
    createTime = time;
  }

  final long getCreateTime()
  {
    return createTime;
  }

  @Override
  public final String toString()
  {
    // instrument must be non-null here. A limit order prints its ID, formatted create time,
    // action, symbol and type, then "Limit:" with the price, then "Qty:" with the quantity and the
    // TIF.
    String s = "ID: " + orderId + " " + CommonUtils.formatTime(createTime) + " " + action + " " + instrument.getSymbol() + " " + type;
    if (limitPrice != null) s += " Limit:" + limitPrice;
    if (stopPrice != null) s += " Stop:" + stopPrice;
    s += " Qty:" + quantity + " " + tif;
    return s;
  }

  private static synchronized int nextId()
  {
    // synchronized so that constructors running at the same time each get a different value.
    return idCounter++;
  }

  private static int idCounter = 0;

  private String accountId, orderId;
  private Instrument instrument;
  private int quantity;
  private Float limitPrice, stopPrice;
  private Float adjLimitPrice, adjStopPrice;
  private Integer adjQuantity;
  private TIF tif, adjTif;
  private OrderType type;
  private OrderAction action;
  private Object referenceId;
  private float avgFillPrice;
  private long lastFillTime = 0;
  private int filled;
  private boolean cancelled = false, active = false;
  private boolean exists = true;
  private long createTime;
}
