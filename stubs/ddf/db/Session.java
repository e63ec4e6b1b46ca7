// Stand-in for ddf.db.Session (a market-data feed's client library that no registry serves): one
// trading session of a quote, as the program reads it.
package ddf.db;

public class Session {
  private float last, open, high, low, close, close2, previous;
  private int lastSize, openInterest;
  private long volume, tradeTimestamp;

  public float getLast() { return last; }
  public float getOpen() { return open; }
  public float getHigh() { return high; }
  public float getLow() { return low; }
  public float getClose() { return close; }
  public float getClose2() { return close2; }
  public float getPrevious() { return previous; }
  public int getLastSize() { return lastSize; }
  public int getOpenInterest() { return openInterest; }
  public long getVolume() { return volume; }
  public long getTradeTimestamp() { return tradeTimestamp; }
}
