package com.melsanex.platform.sdk.order_mgmt;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.sdk.common.Enums.ExecutionType;
import com.melsanex.platform.sdk.common.Enums.OrderAction;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.service.ServiceHome;

/**
 * This class represents a single order execution or a filled order. A filled order can
 * result in more than one execution. If the order partially fills, then one or more
 * executions will exist with the sum of the quantities equal to the total quantity of
 * the order.  For example, if a buy order for 10 contracts is placed and 2 of the orders
 * get filled at 50.00 and the 8 are filled at 50.25, the order will result in two executions.
 */
public class Execution
{
  private String accountId;
  private String id;
  private Instrument instrument;
  private Object referenceId;
  private long time;
  private OrderAction action;
  private int quantity;
  private float avgPrice;
  private float entryPrice;
  private ExecutionType type;
  private double pnl;
  private float pips;
  private double commission;
  private int position;

  private int bar=0;
  private float maxPriceReached;
  private float minPriceReached;

  public Execution(OrderContext ctx, Order order, boolean calcPnlAndComm)
  {
    accountId = order.getAccountId();
    id = order.getOrderId();
    instrument = order.getInstrument();
    referenceId = order.getReferenceID();
    time = order.getLastFillTime();
    action = order.isBuy() ? OrderAction.BUY : OrderAction.SELL;
    avgPrice = order.getAvgFillPrice();
    // Entries keep their own fill price as entry price. Exits and reversals replace it with the
    // context's average entry.
    entryPrice = avgPrice;
    quantity = order.getFilled();
    // Without the flag, commission stays 0, so getNetPnl equals getPnl.
    if (calcPnlAndComm)
      commission = instrument.calcCommission(quantity);
    pnl = 0;
    pips = 0;
    bar = ctx.getTickCount();
    maxPriceReached = ctx.getHighPrice();
    minPriceReached = ctx.getLowPrice();
    // This is treated as the position before this fill, since every branch adds or subtracts this
    // order's quantity.
    int pos = ctx.getPosition();
    if (pos > 0 && order.isBuy())
    {
      type = ExecutionType.ENTRY;
      position = pos + quantity;
    }
    else if (pos < 0 && order.isSell())
    {
      type = ExecutionType.ENTRY;
      position = pos - quantity;
    }
    else if (pos == 0)
    {
      type = ExecutionType.ENTRY;
      position = order.isBuy() ? quantity : -1*quantity;
    }
    else
    {
      // Reached when the order side is opposite to a non-zero position, so it closes or reverses
      // it. With pos 5, a sell of 3 is an EXIT leaving 2, and a sell of 8 is a SAR leaving -3.
      int qty = Math.abs(order.getFilled());
      entryPrice = ctx.getAvgEntryPrice();
      if (qty <= Math.abs(pos))
      {
        // exit
        type = ExecutionType.EXIT;
        // The closed quantity is signed like the position it closes, so it is negative when a buy
        // covers a short.
        pnl = ctx.calcPnl(entryPrice, avgPrice, order.isBuy() ? -1*qty : qty);
      }
      else
      {
        // stop and reverse
        type = ExecutionType.SAR;
        // A reversal realizes P&L on the whole prior position only. The extra quantity opens the
        // new side and earns nothing here.
        pnl = ctx.calcPnl(entryPrice, avgPrice, pos);
      }
      // Pips are the price move in point-size units. A long from 50.00 sold at 50.50 with point
      // size 0.25 gives (50.50 - 50.00) / 0.25 = 2. For a buy covering a short the sign is
      // flipped, so a lower fill counts as a gain.
      pips = (avgPrice - entryPrice) / (float)instrument.getPointSize();
      if (order.isBuy())
      {
        pips *= -1;
        position = pos + qty;
      }
      else
        position = pos - qty;
    }
  }

  /**
   * Stores every value as given. Unlike the order-based constructor, nothing is derived or
   * checked.
   */
  public Execution(String accountId, String id, Instrument instrument, Object referenceId, long time, OrderAction action, int qty, float avgPrice, float entryPrice, ExecutionType type, float pnl, float pips, float commission, int position, int bar, float maxPriceReached, float minPriceReached)
  {
    this.accountId = accountId;
    this.id = id;
    this.instrument = instrument;
    this.referenceId = referenceId;
    this.time = time;
    this.action = action;
    this.quantity = qty;
    this.avgPrice = avgPrice;
    this.entryPrice = entryPrice;
    this.type = type;
    this.pnl = pnl;
    this.pips = pips;
    this.commission = commission;
    this.position = position;
    // Extended execution
    this.bar = bar;
    this.maxPriceReached = maxPriceReached;
    this.minPriceReached = minPriceReached;
  }

  /** Returns the user's account ID associated with this order. */
  public String getAccountId() { return accountId; }

  /** Returns the unique ID associated with this order. */
  public String getId() { return id; }

  /** Returns the instrument associated with this order. */
  public Instrument getInstrument() { return instrument; }

  /** Returns the reference (anchor) ID for this order. */
  public Object getReferenceId() { return referenceId; }

  /** Returns the timestamp of this order's latest fill (i.e. latest partial fill or complete fill). */
  public long getTime() { return time; }

  /** Returns the order action. */
  public OrderAction getAction() { return action; }

  /** Returns the total quantity of this execution.  */
  public int getQuantity() { return quantity; }

  /** Returns the average fill price of this execution. */
  public float getAvgPrice() { return avgPrice; }

  /** Returns the average entry price corresponding to this execution. */
  public float getEntryPrice() { return entryPrice; }

  /** Returns the type of this execution (e.g. ENTRY, EXIT, SAR, ...) */
  public ExecutionType getType() { return type; }

  /** Returns the profit or loss in currency units that resulted from this execution. */
  public double getPnl() { return pnl; }

  /** Returns the commission resulting from this execution. */
  public double getCommission() { return commission; }

  /** Returns the net profit or loss in currency units that resulted from this execution. */
  public double getNetPnl() { return getPnl() - getCommission(); }

  /** Returns the profit or loss in pips that resulted from this execution. */
  public float getPips() { return pips; }

  /** Returns the position after this execution. */
  public int getPosition() { return position; }

  public int getBar() { return bar; }

  public float getMaxPriceReached() { return maxPriceReached; }
  public float getMinPriceReached() { return minPriceReached; }

  @Override
  public String toString() {
    return "Execution: " + CommonUtils.formatTime(time) + " " + instrument.getSymbol() + " " + action + " qty: " + quantity + " price: " + instrument.format(avgPrice) + " type: " + type + " pnl: " + CommonUtils.formatCurrency(pnl, ServiceHome.getBaseCurrency());
  }
}
