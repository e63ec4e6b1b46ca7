// Stand-in for the eSignal market-data API's
// com.esignal.jstandard.beans.tick.IntradayHistoricalTickRequest (no registry serves that API):
// intraday bars of the given minutes.
package com.esignal.jstandard.beans.tick;

public class IntradayHistoricalTickRequest extends DefaultHistoricalTickRequest {
  private final int interval;

  public IntradayHistoricalTickRequest(long id, int interval) {
    super(id);
    this.interval = interval;
  }
}
