package windowactions;

import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

/** Moves the watch list's selected tickers down one row. */
public final class WatchlistOptionsAction extends WatchlistMenuAction {
  public WatchlistOptionsAction(WatchListTablePanel watchlist) {
    super(watchlist, false);
  }
}
