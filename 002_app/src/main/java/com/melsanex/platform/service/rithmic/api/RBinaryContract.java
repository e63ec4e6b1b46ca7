/*
 * Mutable record of one binary contract's type, exchange, firm ids, status and trade route.
 * toString prints all six fields, starting with the trade route.
 */
package com.melsanex.platform.service.rithmic.api;

public class RBinaryContract
{
  public int type;
  public String exchange;
  public String fcmid;
  public String ibid;
  public String status;
  public String tradeRoute;

  @Override
  public String toString()
  {
    return "TradeRoute: " + tradeRoute + " type: " + type + " exchange: " + exchange +
           " fcmid: " + fcmid + " ibid: " + ibid + " status: " + status;
  }
}
