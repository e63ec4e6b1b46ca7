package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Enums.OrderType;
import com.melsanex.platform.sdk.common.Enums.TIF;
import com.melsanex.platform.sdk.common.Instrument;

/**
 * Represents a trade order.
 **/
public interface Order
{
  /** Returns the user's account ID associated with this order. */
  public String getAccountId();

  /** Returns the unique ID associated with this order. */
  public String getOrderId();

  /** Returns the instrument associated with this order. */
  public Instrument getInstrument();

  /** Returns the order type. */
  public OrderType getType();

  /** Returns the order action. */
  public OrderAction getAction();

  /** Returns true if this order has been adjusted. */
  public boolean isAdjusted();

  /** Returns true if this order is a sell order. */
  public boolean isSell();

  /** Returns true if this order is a buy order. */
  public boolean isBuy();

  /** Returns the total quantity of this order.  */
  public int getQuantity();

  /** Returns the average fill price of this order. */
  public float getAvgFillPrice();

  /** Returns the price of this order's latest fill (i.e. latest partial fill or complete fill). */
  public float getLastFillPrice();

  /** Returns the quantity of this order that has filled. */
  public int getFilled();

  /** Returns the timestamp of this order's latest fill (i.e. latest partial fill or complete fill). */
  public long getLastFillTime();

  /** Returns the reference (anchor) ID for this order. */
  public Object getReferenceID();

  /** Returns the limit price for this order. */
  public Float getLimitPrice();

  /** Returns the stop price for this order. */
  public Float getStopPrice();

  /** Returns the Time in Force of this order. */
  public TIF getTIF();

  /** Returns the adjusted limit price for this order. */
  public Float getAdjLimitPrice();

  /** Sets the adjusted limit price for this order. */
  public void setAdjLimitPrice(Float price);

  /** Returns the adjusted stop price for this order. */
  public Float getAdjStopPrice();

  /** Sets the adjusted stop price for this order. */
  public void setAdjStopPrice(Float price);

  /** Returns the adjusted quantity for this order. */
  public int getAdjQuantity();

  /** Sets the adjusted quantity for this order. */
  public void setAdjQuantity(int qty);

  /** Returns the adjusted Time in Force of this order. */
  public TIF getAdjTIF();

  /** Sets the adjusted Time in Force of this order. */
  public void setAdjTIF(TIF tif);

  /** Returns true if this order is cancelled. */
  public boolean isCancelled();

  /** Returns true if this order is filled. */
  public boolean isFilled();

  /** Returns true if this order exists. */
  public boolean exists();

  /** Returns true if this order is active. */
  public boolean isActive();
}
