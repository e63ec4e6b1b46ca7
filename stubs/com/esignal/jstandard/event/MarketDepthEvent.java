// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.MarketDepthEvent (no
// registry serves that API): a depth update.
package com.esignal.jstandard.event;

import java.util.List;

import com.esignal.jstandard.beans.marketdepth.MarketDepth;

public class MarketDepthEvent extends StatusEvent {
  private final List<MarketDepth> depth;

  public MarketDepthEvent(Enum<?> status, String statusString, List<MarketDepth> depth) {
    super(status, statusString);
    this.depth = depth;
  }

  public List<MarketDepth> getMarketDepthList() { return depth; }
}
