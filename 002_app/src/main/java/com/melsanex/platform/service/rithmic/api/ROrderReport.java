/*
 * Carries an order report as public fields and builds a one-line summary for logging. The two
 * report subclasses in this package prepend their own fields to this summary through
 * super.toString, so any change here also changes their output.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.service.rithmic.RQuote;

/**
 * This class represents an order report notification.
 *  
 */
public class ROrderReport {
  
  public String reportType;
  public String reportId;
  public String exchOrdId;
  public int connId;
  public int orderNum;
  public String acctId;
  public String symbol;
  public String exchange;
  public String orderType;
  public int totalFilled;
  public int totalUnfilled;
  public int seconds;
  public int usecs;
  public String entryType;
  public String user;
  public String tag;
  public String text;
  public String currentSequenceNumber;
  public String initialSequenceNumber;
  public String buySellType;
  public String orderDuration;
  public String userMsg;
  public String triggerSymbol;
  public String triggerExchange;
  public double triggerPrice;
  public int triggerPriceId;
  public int triggerCmpOperator;
  public double priceToFill;
  public double avgFillPrice;
  public String omnibusAccount;
  public String positionDisposition;


  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder().append(symbol).append('.').append(exchange).append(' ');
    // The qty label is filled from totalUnfilled, and totalFilled is not printed at all. The ts
    // value joins seconds and usecs through RQuote.toTimestamp before CommonUtils formats it.
    // Type, action and tif go through RQuote helpers instead of being printed raw.
    sb.append(orderNum).append(" rptType: ").append(reportType)
       .append(" type: ").append(RQuote.toOrderType(orderType))
       .append(" reportId: ").append(reportId)
       .append(" exchOrdId: ").append(exchOrdId)
       .append(" initSeqNum: ").append(initialSequenceNumber)
       .append(" action: ").append(RQuote.toOrderAction(buySellType))
       .append(" price: ").append(priceToFill)
       .append(" trigger: ").append(triggerPrice)
       .append(" qty: ").append(totalUnfilled)
       .append(" tif: ").append(RQuote.toTif(orderDuration))
       .append(" ts: ").append( CommonUtils.formatTimestamp(RQuote.toTimestamp(seconds, usecs)))
       .append(" disp: ").append(positionDisposition)
       .append(" msg: ").append(userMsg)
       .append(" text: ").append(text);
    return sb.toString();
  }
  
  
}
