// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.HistoricalTickEvent (no
// registry serves that API): a tick history response: HistoricalTickRecords, or HistoricalBars for
// intraday requests.
package com.esignal.jstandard.event;

import java.util.List;

public class HistoricalTickEvent {
  private final List<?> records;

  public HistoricalTickEvent(List<?> records) { this.records = records; }

  public List<?> getHistoricalTickList() { return records; }
}
