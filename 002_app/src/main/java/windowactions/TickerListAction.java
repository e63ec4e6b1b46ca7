package windowactions;

import actions.BaseAction;
import app.api.ImageCache;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.component.BoxContainer;
import com.melsanex.platform.ui.component.BuySellBox;

import java.util.List;

/** Removes the tickers, fixed when the menu was built, from the watch list showing the box. */
public final class TickerListAction extends BaseAction {
  private final List tickers;

  public TickerListAction(BuySellBox box, List tickers) {
    super(box, Messages.getString("LBL_REMOVE_TICKERS"), ImageCache.loadIcon("images/icons/action/delete.png"));
    this.tickers = tickers;
  }

  @Override
  public final void reset() {
    BoxContainer owner = ((BuySellBox)getOwner()).getOwner();
    // A box released since the menu opened belongs to no watch list any more.
    if (owner == null) return;
    WatchList watchList = owner.getWatchListPanel().getWatchList();
    if (watchList.removeTickers(tickers)) WatchListDirectory.update(watchList);
  }
}
