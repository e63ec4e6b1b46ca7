/*
 * Holds one order's ids, status, side, quantities and prices. The price, stopPrice and fillPrice
 * fields are long, unlike the double prices that TAServer.modifyOrder takes.
 */
package com.melsanex.platform.service.transact.api;

public class TAOrder {
  public int  orderId;
  public long fillId;
  public int  originalOrderId;
  public int  orderType;
  public long timeSent;
  public long fillTime;
  public int  orderStatus;
  public boolean buy;
  public long quantity;
  public long originalQuantity;
  public long remainingQuantity;
  public long filledQuantity;
  public long price;
  public long stopPrice;
  public long fillPrice;
  public int  exchangeId;
  public int  contractId;
  public String symbol;
  public String exchangeOrderNumber;
  public int  apiOrderId;
  public String yesId;
  public int  accountId;



}
