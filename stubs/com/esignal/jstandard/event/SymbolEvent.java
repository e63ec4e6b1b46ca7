// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.SymbolEvent (no registry
// serves that API): a status report about one symbol's request.
package com.esignal.jstandard.event;

public class SymbolEvent extends StatusEvent {
  public SymbolEvent(Enum<?> status, String statusString) { super(status, statusString); }
}
