// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.marketdepth.DefaultMarketDepthRequest (no registry serves that API).
package com.esignal.jstandard.beans.marketdepth;

public class DefaultMarketDepthRequest implements MarketDepthRequest {
  private final String symbol;
  private final long id;
  private final int source, type, filter;
  private final boolean aggregate;

  public DefaultMarketDepthRequest(String symbol, long id, int source, int type, int filter, boolean aggregate) {
    this.symbol = symbol;
    this.id = id;
    this.source = source;
    this.type = type;
    this.filter = filter;
    this.aggregate = aggregate;
  }
}
