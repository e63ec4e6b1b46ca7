/*
 * Holds one bar for a contract id, with float prices, a long timestamp and a tick count.
 */
package com.melsanex.platform.service.transact.api;

public class TABar {
  public int contractId;
  public long timestamp;
  public float highPrice;
  public float lowPrice;
  public float openPrice;
  public float closePrice;
  public int ticks;
}
