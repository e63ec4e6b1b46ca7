package com.melsanex.platform.ui.watchlist;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jdesktop.swingx.JXTable;

/**
 * Listens for property changes and keeps the owning panel's horizontal
 * scroll flag in sync with the watch-list JXTable.
 */
final class HorizontalScrollListener implements PropertyChangeListener {

  /** Reference to the owning panel that needs to know when horizontal scroll state changes. */
  private WatchListTablePanel panel;

  /**
   * Constructs a listener bound to the given panel.
   *
   * @param panel the panel whose horizontal-scroll state should be kept in sync
   */
  HorizontalScrollListener(WatchListTablePanel panel) {
    this.panel = panel;
  }

  /**
   * Called when an observed property changes.
   * Ignores the event while the panel is loading, or if the panel's
   * horizontal scroll indicator or table is not set.
   * Otherwise delegates to {@link WatchListTablePanel#setHorizontalScroll(boolean)}.
   *
   * @param evt the property-change event
   */
  @Override
  public final void propertyChange(PropertyChangeEvent evt) {
    // Skips changes fired while the panel is loading, or before its table exists.
    if (panel.table == null || panel.loading) return;
    // The table must be a JXTable; any other type throws ClassCastException here.
    panel.setEditable(((JXTable) panel.table).isHorizontalScrollEnabled());
  }
}
