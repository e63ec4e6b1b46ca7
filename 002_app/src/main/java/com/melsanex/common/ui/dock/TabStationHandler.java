/*
 * Relays each dock event of one tabbed station unchanged to the station's current home, and drops
 * the event while the station has no home.
 */
package com.melsanex.common.ui.dock;

/**
 * Passes the dock events of a tabbed station on to the dock home the station belongs to.
 */
final class TabStationHandler implements DockListener {
  private TabbedDockStation station;

  TabStationHandler(TabbedDockStation station) { this.station = station; }

  /**
   * The home is looked up again on every event, so the handler follows a station that changes home
   * without being created anew.
   */
  @Override public final void onStart() { if (station.getHome() != null) station.getHome().onStart(); }
  @Override public final void onEnd() { if (station.getHome() != null) station.getHome().onEnd(); }
  @Override public final void onAdd(DockItem2 dockable) { if (station.getHome() != null) station.getHome().onAdd(dockable); }
  @Override public final void onMove(DockItem2 old, DockItem2 current) { if (station.getHome() != null) station.getHome().onMove(old, current); }
  @Override public final void onRemove(DockItem2 dockable) { if (station.getHome() != null) station.getHome().onRemove(dockable); }
  @Override public final void onIndexChange(DockItem2 dockable, int index) { if (station.getHome() != null) station.getHome().onIndexChange(dockable, index); }
}
