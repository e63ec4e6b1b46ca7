package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.PageDock;

import javax.swing.JFrame;

/**
 * Shows or hides the tabs of the chart dock inside a dockable console frame.
 */
public final class ToggleConsoleAction extends BaseAction
{
  public ToggleConsoleAction(Object paramObject)
  {
    super(paramObject, ChartActions.SHOW_TABS);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    Object localObject = getFrame();
    // Any other kind of frame, or a frame with no chart station, leaves the tabs and the selection
    // as they are.
    if ((localObject != null) && ((localObject instanceof DockableConsoleFrame)))
    {
      localObject = (DockableConsoleFrame)localObject;
      PageDock localPageDock = ((DockableConsoleFrame)localObject).getChartStation();
      if (localPageDock == null) {
        return;
      }
      localPageDock.setTabsEnabled(!localPageDock.isTabsEnabled());
      // The selection is read back from the dock, and the dock is repainted so the tab strip
      // appears or goes away at once.
      setSelected(localPageDock.isTabsEnabled());
      localPageDock.repaint();
    }
  }
  
  @Override
  public final void refresh()
  {
    Object localObject = getFrame();
    // Same frame and station checks as reset. If they fail, the selection keeps its last value.
    if ((localObject != null) && ((localObject instanceof DockableConsoleFrame)))
    {
      localObject = (DockableConsoleFrame)localObject;
      PageDock localPageDock = ((DockableConsoleFrame)localObject).getChartStation();
      if (localPageDock == null) {
        return;
      }
      setSelected(localPageDock.isTabsEnabled());
    }
  }
}
