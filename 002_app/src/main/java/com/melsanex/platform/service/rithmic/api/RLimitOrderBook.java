package com.melsanex.platform.service.rithmic.api;

/** A snapshot of the book: price levels with their sizes, index by index, best level first. */
public class RLimitOrderBook {
  public String symbol;
  public String exchange;
  public int seconds;
  public int usecs;
  public double askPrices[];
  public int askSizes[];
  public double bidPrices[];
  public int bidSizes[];
}
