// Stand-in for the FX broker API's com.solnofen.fxtrade.api.FXEventManager (no registry serves that
// API): the registered event handlers.
package com.solnofen.fxtrade.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FXEventManager {
  private final List<FXEvent> events = new CopyOnWriteArrayList<>();

  public boolean add(FXEvent event) { return !events.contains(event) && events.add(event); }

  public boolean remove(FXEvent event) { return events.remove(event); }
}
