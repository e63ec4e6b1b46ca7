// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.NetOrderImbalanceEvent (no
// registry serves that API): a net order imbalance report.
package com.esignal.jstandard.event;

public class NetOrderImbalanceEvent extends StatusEvent {
  public NetOrderImbalanceEvent(Enum<?> status, String statusString) { super(status, statusString); }
}
