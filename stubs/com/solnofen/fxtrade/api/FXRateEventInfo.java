// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXRateEventInfo (no registry serves
// that API): a rate event's tick.
package com.solnofen.fxtrade.api;

public class FXRateEventInfo extends FXEventInfo {
  private final FXTick tick;

  public FXRateEventInfo(FXTick tick) { this.tick = tick; }

  public FXTick getTick() { return tick; }
}
