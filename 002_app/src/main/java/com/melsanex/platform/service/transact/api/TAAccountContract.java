/*
 * Holds position, limit and profit figures for one contract; only pnl is a double, and the rest
 * are long.
 */
package com.melsanex.platform.service.transact.api;

public class TAAccountContract {
  public long position;
  public long maxLogSize;
  public long positionLimit;
  public long pnlInTicks;
  public double pnl;
  public long openPrice;
  public long previousClose;
  public long overnightPosition;
}
