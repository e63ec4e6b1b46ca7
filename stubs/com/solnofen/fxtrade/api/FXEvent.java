// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXEvent (no registry serves that API):
// what an FXEventManager dispatches to.
package com.solnofen.fxtrade.api;

public abstract class FXEvent {
  public abstract void handle(FXEventInfo info, FXEventManager manager);
}
