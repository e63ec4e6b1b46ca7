// Stand-in for the eSignal market-data API's com.esignal.jstandard.event.StatusEvent (no registry
// serves that API): a status report; the status is a DbcCodes constant.
package com.esignal.jstandard.event;

public class StatusEvent {
  private final Enum<?> status;
  private final String statusString;

  public StatusEvent(Enum<?> status, String statusString) {
    this.status = status;
    this.statusString = statusString;
  }

  public Object getStatus() { return status; }

  public int getStatusCode() { return status == null ? 0 : status.ordinal(); }

  public String getStatusType() { return status == null ? null : status.getDeclaringClass().getSimpleName(); }

  public String getStatusString() { return statusString; }
}
