// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.tick.QuoteTickRecord (no
// registry serves that API): a quote in a tick history.
package com.esignal.jstandard.beans.tick;

public class QuoteTickRecord {
  private Double askPrice, bidPrice;
  private int askSize, bidSize;

  public Double getAskPrice() { return askPrice; }
  public Double getBidPrice() { return bidPrice; }
  public int getAskSize() { return askSize; }
  public int getBidSize() { return bidSize; }
}
