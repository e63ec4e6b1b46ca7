// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.tick.DefaultHistoricalTickRequest (no registry serves that API).
package com.esignal.jstandard.beans.tick;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DefaultHistoricalTickRequest implements HistoricalTickRequest {
  private final long id;
  private PERIOD period;
  private Date begin, end;
  private int barCount;
  private final List<Object> options = new ArrayList<>();

  public DefaultHistoricalTickRequest(long id) { this.id = id; }

  public void setPeriod(PERIOD period) { this.period = period; }
  public void setBeginDate(Date date) { begin = date; }
  public void setEndDate(Date date) { end = date; }
  public void setBarCount(int count) { barCount = count; }
  public void addOption(Object option) { options.add(option); }
}
