package com.melsanex.platform.ui.watchlist;

import app.ui.ChartWindow;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * Window showing one watch list in a WatchListTablePanel, as a table or as ticker boxes. Adding a
 * watch list registers it and shows it here in place of the current one.
 */
public final class WatchListFrame extends ChartWindow {
  WatchListTablePanel watchListPanel;
  private boolean tickerView;

  public WatchListFrame(WatchList watchList, boolean tickerView) {
    this.tickerView = tickerView;
    setMinimumSize(new Dimension(100, 100));
    addWindowListener(new WatchListWindowListener(this));
    showWatchList(watchList);
    setSize(500, 600);
  }

  private void showWatchList(WatchList watchList) {
    if (watchListPanel != null) watchListPanel.release();
    watchListPanel = new WatchListTablePanel(this, watchList, null, tickerView, true);
    getContentPane().removeAll();
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(watchListPanel, BorderLayout.CENTER);
    onModified();
    revalidate();
  }

  final void addWatchList(WatchList watchList) {
    if (watchList == null) return;
    WatchListDirectory.register(watchList);
    showWatchList(watchList);
  }

  @Override
  public final void onModified() {
    if (watchListPanel != null) setTitle(watchListPanel.getWatchListName());
  }

  @Override
  public final void cleanup() {
    if (disposed) return;
    super.cleanup();
    if (watchListPanel != null) watchListPanel.release();
    watchListPanel = null;
    setVisible(false);
    dispose();
  }
}
