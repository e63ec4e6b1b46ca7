package com.melsanex.platform.ui.watchlist;

/**
 * Runnable that requests keyboard focus for the watch-list table.
 */
final class TableFocusRunnable implements Runnable {

  /** Reference to the panel whose table needs focus. */
  private WatchListTablePanel panel;

  /**
   * Constructs a focus runnable bound to the given panel.
   *
   * @param panel the panel whose table should be focused
   */
  TableFocusRunnable(WatchListTablePanel panel) {
    this.panel = panel;
  }

  /**
   * Requests keyboard focus for the table.
   */
  @Override
  public final void run() {
    // panel.table is read when this runs, not when it is built, so the table must exist by then.
    panel.table.requestFocusInWindow();
  }
}
