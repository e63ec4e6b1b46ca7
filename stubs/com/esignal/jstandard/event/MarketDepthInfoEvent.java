// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.MarketDepthInfoEvent (no
// registry serves that API): information about a depth subscription.
package com.esignal.jstandard.event;

public class MarketDepthInfoEvent extends StatusEvent {
  public MarketDepthInfoEvent(Enum<?> status, String statusString) { super(status, statusString); }
}
