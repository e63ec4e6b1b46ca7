// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.HistoricalBarEvent (no
// registry serves that API): a history response.
package com.esignal.jstandard.event;

import java.util.List;

import com.esignal.jstandard.beans.history.HistoricalBar;

public class HistoricalBarEvent {
  private final List<HistoricalBar> bars;

  public HistoricalBarEvent(List<HistoricalBar> bars) { this.bars = bars; }

  public List<HistoricalBar> getHistoricalBarList() { return bars; }
}
