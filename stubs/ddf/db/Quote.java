// Stand-in for ddf.db.Quote (a market-data feed's client library that no registry serves): a
// symbol's quote with its sessions, as the program reads it.
package ddf.db;

public class Quote {
  private String symbol;
  private char flag, baseCode;
  private float ask, bid;
  private int askSize, bidSize;
  private boolean tick;
  private Session combinedSession, electronicSession, previousSession;

  public String getSymbol() { return symbol; }
  public char getFlag() { return flag; }
  public char getBaseCode() { return baseCode; }
  public float getAsk() { return ask; }
  public float getBid() { return bid; }
  public int getAskSize() { return askSize; }
  public int getBidSize() { return bidSize; }
  public boolean isTick() { return tick; }
  public Session getCombinedSession() { return combinedSession; }
  public Session getElectronicSession() { return electronicSession; }
  public Session getPreviousSession() { return previousSession; }
}
