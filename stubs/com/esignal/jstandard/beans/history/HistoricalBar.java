// Stand-in for the eSignal market-data API's com.esignal.jstandard.beans.history.HistoricalBar (no
// registry serves that API): one bar of a history response.
package com.esignal.jstandard.beans.history;

import java.util.Date;

public class HistoricalBar {
  private Date date;
  private Double open, high, low, close;
  private Long volume, openInterest;
  private int barLength;

  public Date getDate() { return date; }
  public Double getOpen() { return open; }
  public Double getHigh() { return high; }
  public Double getLow() { return low; }
  public Double getClose() { return close; }
  public Long getVolume() { return volume; }
  public Long getOpenInterest() { return openInterest; }
  public int getBarLength() { return barLength; }
}
