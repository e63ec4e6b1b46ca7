// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.tick.TradeTickRecord (no
// registry serves that API): a trade in a tick history.
package com.esignal.jstandard.beans.tick;

public class TradeTickRecord {
  private Double price;
  private long volume;

  public Double getPrice() { return price; }
  public long getVolume() { return volume; }
}
