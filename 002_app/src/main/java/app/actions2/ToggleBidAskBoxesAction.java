/*
 * Flips a watch-list panel's ticker view and keeps the action's check state and icon in step with
 * it. refresh runs from the constructor and after each toggle. It sets the selected state from the
 * panel and the icon colour from ChartDefaults.isCancelledOrders.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.api.ImageCache;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

public final class ToggleBidAskBoxesAction extends BaseAction
{
  private WatchListTablePanel watchList;

  public ToggleBidAskBoxesAction(WatchListTablePanel watchList)
  {
    super(watchList, ChartActions.SHOW_BUY_SELL_BOXES);
    this.watchList = watchList;
    refresh();
  }

  @Override
  public final void reset()
  {
    if (watchList != null) {
      watchList.setTickerView(!watchList.isTickerView());
    }
    refresh();
  }

  @Override
  public final void refresh()
  {
    if (ChartDefaults.isCancelledOrders()) {
      getCategory().setSmallIcon("images/icons/action/bid_ask_boxes_green.png");
    } else {
      getCategory().setSmallIcon("images/icons/action/bid_ask_boxes_blue.png");
    }
    if (watchList != null) {
      setSelected(watchList.isTickerView());
    }
    // A checkable action shows the category's selected icon and display name; otherwise it shows
    // the small icon and plain name.
    if (isCheckable())
    {
      setIcon2(ImageCache.loadIcon(getCategory().getSelectedIcon()));
      setDescription(getCategory().getDisplayName());
    }
    else
    {
      setIcon2(ImageCache.loadIcon(getCategory().getSmallIcon()));
      setDescription(getCategory().getName());
    }
    super.refresh();
  }
}
