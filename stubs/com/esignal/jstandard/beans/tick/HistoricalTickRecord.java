// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.tick.HistoricalTickRecord
// (no registry serves that API): one record of a tick history, a quote or a trade.
package com.esignal.jstandard.beans.tick;

import java.util.Date;

public class HistoricalTickRecord {
  public enum TYPE { QUOTE, TRADE }

  private Date time;
  private TYPE type;
  private Object value;

  public Date getTime() { return time; }
  public TYPE getType() { return type; }
  /** A QuoteTickRecord or a TradeTickRecord, as getType() says. */
  public Object getValue() { return value; }
}
