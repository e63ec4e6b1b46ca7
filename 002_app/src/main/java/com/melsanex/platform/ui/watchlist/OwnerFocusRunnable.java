/*
 * Runnable that, when run, asks the group's table to take keyboard focus within its window.
 */
package com.melsanex.platform.ui.watchlist;

final class OwnerFocusRunnable implements Runnable {

  private WatchListGroup group;

  OwnerFocusRunnable(WatchListGroup watchListGroup) {
    this.group = watchListGroup;
  }

  @Override
	public final void run() {
    group.table.requestFocusInWindow();
  }
}
