/*
 * Runs the new-watch-list wizard; when it ends with result 0 inside a DockableConsoleFrame, the
 * new list is given to that console.
 */
package app.actions2;

import actions.BaseAction;
import app.action.ChartActions;

import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.watchlist.NewWatchListWizard;
import com.melsanex.platform.ui.watchlist.WatchListTablePanel;

public final class NewWatchListAction extends BaseAction
{
  public NewWatchListAction(Object owner)
  {
    super(owner, ChartActions.NEW_WATCH_LIST);
  }

  @Override
  public final void reset()
  {
    NewWatchListWizard wizard = new NewWatchListWizard(getWindow2());
    wizard.display();
    // Any other result, or a frame of another kind, leaves everything unchanged.
    if ((wizard.getResult() == 0) && ((getFrame() instanceof DockableConsoleFrame)))
    {
      DockableConsoleFrame frame = (DockableConsoleFrame)getFrame();
      // With a watch-list panel as owner, its dockable is brought forward before the list is set.
      if ((getOwner() instanceof WatchListTablePanel)) {
        frame.getDockStation().selectDockable(getComponent());
      }
      ((DockableConsoleFrame)getFrame()).setWatchList(wizard.getWatchList());
    }
  }
}
