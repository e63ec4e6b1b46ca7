// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.history.DefaultHistoricalBarRequest (no registry serves that API).
package com.esignal.jstandard.beans.history;

import java.util.Date;

public class DefaultHistoricalBarRequest implements HistoricalBarRequest {
  private final long id;
  private PERIOD period;
  private Date begin, end;
  private int barCount;

  public DefaultHistoricalBarRequest(long id) { this.id = id; }

  public void setPeriod(PERIOD period) { this.period = period; }
  public void setBeginDate(Date date) { begin = date; }
  public void setEndDate(Date date) { end = date; }
  public void setBarCount(int count) { barCount = count; }
}
