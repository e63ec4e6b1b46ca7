/*
 * Flips a watch-list panel's active flag on reset and mirrors it in the action's selected state
 * through refresh, which the constructor also calls.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

public final class ToggleWatchListAction extends BaseAction
{
	private WatchListTablePanel watchList;

	public ToggleWatchListAction(WatchListTablePanel watchList)
	{
		super(watchList, ChartActions.LINK_WATCH_LIST);
		this.watchList = watchList;
		refresh();
	}

	@Override
	public final void reset()
	{
		if (watchList != null)
			watchList.setActive(!watchList.isActive());
		refresh();
	}

	@Override
	public final void refresh()
	{
		// The selected state is set before the base refresh runs.
		if (watchList != null)
			setSelected(watchList.isActive());
		super.refresh();
	}
}
