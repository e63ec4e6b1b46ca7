/*
 * Opens a separate WatchListFrame with the panel's watch list in its current ticker-view mode,
 * centred on the action's frame.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;

import com.melsanex.platform.ui.watchlist.WatchListFrame;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

public final class ShowWatchListPropertiesAction extends BaseAction
{
	private WatchListTablePanel watchList;
	
	public ShowWatchListPropertiesAction(WatchListTablePanel watchListTable)
	{
	  // The panel's parent window, not the panel itself, is the action's owner.
	  super(watchListTable.getParentWindow(), ChartActions.OPEN_WATCHLIST_WINDOW);
		watchList = watchListTable;
	}

	@Override
	public final void reset()
	{
    WatchListFrame frame = new WatchListFrame(this.watchList.getWatchList(), this.watchList.isTickerView());
    UiUtil.centerOnWindow(getFrame(), frame);
    frame.setVisible(true);
	}
}
