/*
 * Keeps a check-box action in step with one flag on its owner, whichever of four owner types it
 * has. reset flips the flag and refresh copies it into the selected state. Under JavaFX, a
 * listener on the controller's sortEnabled property calls refresh whenever the property changes,
 * so changes made elsewhere show too. For an owner of any other type, only the base refresh runs.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.ui.watchlist.QuoteSheetFrame;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;
import com.melsanex.platform.ui.watchlist.WatchListController;

/**
 * Toggles a per-owner flag: isModified on Swing watch-list panels, sort-enabled on a JavaFX
 * WatchListController.
 */
public final class ToggleSelectionAction extends BaseAction
{
	public ToggleSelectionAction(Object owner)
	{
		super(owner, ChartActions.SORT_WATCH_LIST);
		// This first refresh sets the initial selected state; for a controller owner, the listener
		// then keeps it current.
		refresh();
		
		//FX
		if (owner instanceof WatchListController)
		{
			WatchListController watchlistView = (WatchListController)owner;
			// The listener ignores the old and new values and rereads the owner through refresh.
			watchlistView.sortEnabledProperty().addListener((observableValue, old_val, new_val) -> {
				refresh();
			});
		}
	}
  
  @Override
  public final void reset()
  {
    if ((getOwner() instanceof WatchListTablePanel))
    {
    	WatchListTablePanel watchListPanel = (WatchListTablePanel)getOwner();
    	watchListPanel.setModified(!watchListPanel.isModified());
    }
    else if ((getOwner() instanceof WatchListPanel2))
    {
      WatchListPanel2 watchListPanel = (WatchListPanel2)getOwner();
      watchListPanel.setModified(!watchListPanel.isModified());
    }
    else if ((getOwner() instanceof QuoteSheetFrame))
    {
      // For a QuoteSheetFrame the flag lives on the frame's WatchListPanel2.
      WatchListPanel2 watchListPanel = ((QuoteSheetFrame)getOwner()).getWatchListPanel();
      watchListPanel.setModified(!watchListPanel.isModified());
    }
    else if ((getOwner() instanceof WatchListController))
    {
      WatchListController watchlistView = (WatchListController)getOwner();
      watchlistView.setSortEnabled(!watchlistView.isSortEnabled());
    }
    refresh();
  }

  @Override
  public final void refresh()
  {
    // The base refresh runs first, before the owner's flag is read into the selected state.
    super.refresh();
    if ((getOwner() instanceof WatchListTablePanel))
    {
    	WatchListTablePanel watchListPanel = (WatchListTablePanel)getOwner();
    	setSelected(watchListPanel.isModified());
    }
    else if ((getOwner() instanceof WatchListPanel2))
    {
      WatchListPanel2 watchListPanel = (WatchListPanel2)getOwner();
      setSelected(watchListPanel.isModified());
    }
    else if ((getOwner() instanceof QuoteSheetFrame))
    {
      WatchListPanel2 watchListPanel = ((QuoteSheetFrame)getOwner()).getWatchListPanel();
      // A frame with no panel leaves the selected state as it was.
      if (watchListPanel != null) setSelected(watchListPanel.isModified());
    }
    else if (getOwner() instanceof WatchListController)
    {
    	WatchListController watchlistView = (WatchListController)getOwner();
    	if (watchlistView != null) setSelected(watchlistView.isSortEnabled());
    }
  }
}
