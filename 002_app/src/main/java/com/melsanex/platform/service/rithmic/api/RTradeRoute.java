/*
 * Holds one trade route with its type, exchange, status and two id strings, and prints every field
 * on one line.
 */
package com.melsanex.platform.service.rithmic.api;

/**
 * This class represents a trade route notification.
 *  
 */
public class RTradeRoute {
  
  public String tradeRoute;
  public int type;
  public String exchange;
  public String fcmId;
  public String ibId;
  public String status;

  @Override
  public String toString() {
    return "TradeRoute: "+tradeRoute+" type: "+type+" exchange: "+exchange+" fcmid: "+fcmId+" ibid: "+ibId+" status: "+status;
  }

}
