/*
 * Lets the user choose a watch list and hands it to the owning chart window. Under JavaFX, reset
 * shows a WatchListManager and passes its selection to the ChartWindow2 stage. Otherwise it finds
 * a Swing ChartWindow, first through a WatchListTablePanel owner and then through the enclosing
 * frame, shows a WatchListDialog and sets the result on that window.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.ChartWindow;
import app.ui.ChartWindow2;

import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.watchlist.WatchListDialog;
import com.melsanex.platform.ui.watchlist.WatchListManager;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

import javax.swing.JFrame;

public final class AddTickerToWatchListAction extends BaseAction
{
	public AddTickerToWatchListAction(Object owner)
	{
		super(owner, ChartActions.OPEN_WATCH_LIST);
	}

  @Override
  public final void reset()
  {
    ChartWindow chartWindow = null;
    if (UiUtil.isJavaFx())
    {
      // The stage is cast to ChartWindow2 without a type check, so this branch needs a
      // ChartWindow2 stage.
      ChartWindow2 window = (ChartWindow2)getStage();
      WatchListManager watchListManager = new WatchListManager();
      watchListManager.showAndWait();
      if ((watchListManager.isCancelled()) || (watchListManager.getSelectedWatchList() == null)) return;
      window.onWatchListChanged(watchListManager.getSelectedWatchList());
    }
    else
    {
      if ((getOwner() instanceof WatchListTablePanel))
      {
        WatchListTablePanel watchList = (WatchListTablePanel)getOwner();
        chartWindow = watchList.getParentWindow();
        // In a docked console the panel's dockable is selected first, so it is in front when the
        // dialog opens.
        if ((chartWindow instanceof DockableConsoleFrame))
        {
          DockableConsoleFrame frame = (DockableConsoleFrame)chartWindow;
          frame.getDockStation().selectDockable(watchList);
        }
      }
      // Fallback for an owner that is not a watch-list panel or a panel that gave no parent
      // window.
      if (chartWindow == null)
      {
        JFrame frame = getFrame();
        if ((frame instanceof ChartWindow)) {
          chartWindow = (ChartWindow)frame;
        }
      }
      WatchListDialog dialog = new WatchListDialog(chartWindow);
      dialog.setVisible(true);
      // With no window found the dialog still shows, but its result is dropped.
      if ((dialog.isCancelled()) || (chartWindow == null)) return;
      chartWindow.setWatchList(dialog.getResult());
    }
  }
}
