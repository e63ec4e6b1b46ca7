/*
 * Holds one tick for a contract with float prices; exchangeTimestamp is int while lastTimestamp is
 * long.
 */
package com.melsanex.platform.service.transact.api;

public class TATick {

  public int contractId;
  public int exchangeTimestamp;
  public long lastTimestamp;
  public float lastPrice;
  public int lastSize;
  public float high;
  public float low;
  public float bestBid;
  public float bestAsk;
  public float netChange;
  public int totalVolume;
  public float ticksInBar;
  public float barOpen;
}
