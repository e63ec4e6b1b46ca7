package com.melsanex.platform.ui.watchlist;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listens for row-selection changes in the watch-list table.
 * When the selection changes, it rebuilds the panel's view.
 */
final class TableSelectionListener implements ListSelectionListener {

  /** Reference to the owning panel. */
  private WatchListTablePanel panel;

  /**
   * Constructs a listener bound to the given panel.
   *
   * @param panel the panel whose view should be rebuilt on selection change
   */
  TableSelectionListener(WatchListTablePanel panel) {
    this.panel = panel;
  }

  /**
   * Called when the table's row selection changes.
   * Delegates to {@link WatchListTablePanel#rebuildView()}.
   *
   * @param e the list-selection event
   */
  @Override
  public final void valueChanged(ListSelectionEvent e) {
    // Every event rebuilds the view, including those with getValueIsAdjusting true during a mouse
    // drag.
    panel.rebuildView();
  }
}
