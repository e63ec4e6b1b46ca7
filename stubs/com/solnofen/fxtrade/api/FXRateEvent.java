// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXRateEvent (no registry serves that
// API): a handler of one pair's rates.
package com.solnofen.fxtrade.api;

public abstract class FXRateEvent extends FXEvent {
  private final String key;

  protected FXRateEvent(String key) { this.key = key; }
}
