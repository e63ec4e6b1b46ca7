/*
 * Holds a contract's id, name, symbol, expiry year and month, exchange id and tick value.
 */
package com.melsanex.platform.service.transact.api;

public class TAContract {
  public long id;
  public String name;
  public String symbol;
  public int year;
  public int month;
  public int exchangeId;
  public double tickValue;
}
