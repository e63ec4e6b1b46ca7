/*
 * Holds one time bar's prices, sizes, best bid and ask snapshots and trade counts for a request,
 * and prints a summary with a formatted start time.
 */
package com.melsanex.platform.service.rithmic.api;

import com.melsanex.common.CommonUtils;

/**
 * This class represents a time bar.
 *  
 */
public class RTimeBar {
  public String reqId;
  public String symbol;
  public String exchange;
  public double openPrice;
  public double closePrice;
  public double highPrice;
  public double lowPrice;
  public int volume;
  public int openSize;
  public int closeSize;
  public int lowVolume;
  public int highVolume;
  public double openBestBidPrice;
  public double closeBestBidPrice;
  public double openBestAskPrice;
  public double closeBestAskPrice;
  public int openBestBidSize;
  public int closeBestBidSize;
  public int openBestAskSize;
  public int closeBestAskSize;
  public int lowNumTrades;
  public int highNumTrades;
  public int period;
  public int seconds; // start time in epoch seconds

  @Override
  public String toString() {
    // The cast to long happens before the multiply, so seconds of 1,700,000,000 give
    // 1,700,000,000,000 milliseconds instead of overflowing the int maximum of 2,147,483,647.
    long ts = (long)(seconds)*1000;
    StringBuilder sb = new StringBuilder().append("BAR ").append(reqId).append(' ');
    // Only period, open, close, high, low and volume are printed; the best bid and ask, sizes and
    // trade counts are left out.
    sb.append(symbol).append(':').append(exchange).append(" period: ").append(period)
      .append(" open: ").append(openPrice).append(" close: ").append(closePrice)
      .append(" high: ").append(highPrice).append(" low: ").append(lowPrice)
      .append(" volume: ").append(volume).append(" ts: ").append( CommonUtils.formatTimestamp(ts));
    return sb.toString();
  }

}
