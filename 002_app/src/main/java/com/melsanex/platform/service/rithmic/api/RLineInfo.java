/*
 * Holds one order's state as plain public fields that callers fill in directly, with no validation
 * or defaults beyond Java's zero and null, and renders a one-line log summary of that state.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.platform.service.rithmic.RQuote;

/**
 *  This class represents an order from a line info notification.
 *  
 */
public class RLineInfo  {

  public String user;
  public String tag;
  public String text;
  public int code;

  public String userMsg;

  public int orderNum;
  public String omnibusAccount;
  public String symbol;
  public String exchange;
  public String orderType;
  public String currentSequenceNumber;
  public String initialSequenceNumber;
  public String orderDuration;
  public int maxShowQty;
  public int minQty;
  public String buySellType;
  public String entryType;
  public String accountId;
  public int seconds;
  public int usecs;
  public String status;
  public String triggerSymbol;
  public String triggerExchange;
  public int triggerPriceId;
  public int triggerCmpOperator;
  public double triggerPrice;
  public double priceToFill;
  public double avgFillPrice;
  public int quantityToFill;
  public int filled;
  public int unfilled;
  public int cancelled;
  public int releaseSeconds;
  public int releaseUsecs;
  public String completionReason;
  public String tradeRoute;

  public String releaseCommand;
  public int modifyPendingSize;
  public int releasePendingSize;
  public int cancelPendingSize;


  /**
   * Prints only the symbol, exchange, order number, status, type, action, quantity, prices and
   * text, and leaves every other field out; unset strings appear as the literal null.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append("ORDER: ");
    // Status is printed twice, once passed through RQuote.toOrderStatus and once as the raw
    // string, so a value that maps to nothing useful can still be read in the log.
    sb.append(symbol).append('.').append(exchange).append(' ').append(orderNum)
      .append(" status: ").append(RQuote.toOrderStatus(status))
      .append(" rawStatus: ").append(status)
      .append(" type: ").append(RQuote.toOrderType(orderType))
      .append(" action: ").append(RQuote.toOrderAction(buySellType))
      .append(" qty: ").append(quantityToFill)
      .append(" price: ").append(priceToFill)
      .append(" trigger: ").append(triggerPrice)
      .append(" text: ").append(text);

    return sb.toString();
  }
}
