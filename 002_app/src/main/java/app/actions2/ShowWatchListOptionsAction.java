/*
 * Opens an EditWatchListDialog for the bound watch-list panel, calling prepare on the panel first.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.ui.watchlist.EditWatchListDialog;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

public final class ShowWatchListOptionsAction extends BaseAction
{
  private WatchListTablePanel watchList;

  public ShowWatchListOptionsAction(WatchListTablePanel watchList)
  {
    super(watchList, ChartActions.EDIT_WATCH_LIST);
    this.watchList = watchList;
  }

  @Override
  public final void reset()
  {
    // The order is prepare, then building the dialog from the panel, then showing it.
    this.watchList.prepare();
    EditWatchListDialog dialog = new EditWatchListDialog(this.watchList);
    dialog.setVisible(true);
  }
}
