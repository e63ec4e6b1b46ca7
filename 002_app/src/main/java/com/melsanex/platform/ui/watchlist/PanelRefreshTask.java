/*
 * Runnable that, when run, calls onClose on the watch-list panel it was given.
 */
package com.melsanex.platform.ui.watchlist;

final class PanelRefreshTask
implements Runnable {
    private WatchListPanel panel;

    PanelRefreshTask(WatchListPanel watchListPanel) {
        this.panel = watchListPanel;
    }

    public final void run() {
        this.panel.onClose();
    }
}
