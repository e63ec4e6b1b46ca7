/*
 * Holds one price snapshot; every price, quantity and volume field is long except lastSize, which
 * is int.
 */
package com.melsanex.platform.service.transact.api;

public class TAPrice {

  public long transactID;
  public long priceFormatCode; 
  public long lastPrice;
  public int lastSize;
  public long high;
  public long low;
  public long totalVolume;
  public long timestamp;
  public long bidPrice;
  public long bidQuantity;
  public long askPrice;
  public long askQuantity;

}
