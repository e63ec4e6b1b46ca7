/*
 * Toggles tab display on the chart station dock of the action's frame when that frame is a
 * DockableConsoleFrame. reset flips the dock's tabs-enabled flag, syncs the selected state and
 * repaints; refresh only reads the flag. Any other frame type, or a frame without a chart station,
 * makes both methods do nothing.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.dock.PageDock;

import javax.swing.JFrame;

public final class ToggleConsoleAction extends BaseAction
{
  public ToggleConsoleAction(Object owner)
  {
    super(owner, ChartActions.SHOW_TABS);
    // Sets the initial selected state from the dock, if there is one.
    refresh();
  }
  
  @Override
  public final void reset()
  {
    Object frame = getFrame();
    if ((frame != null) && ((frame instanceof DockableConsoleFrame)))
    {
      frame = (DockableConsoleFrame)frame;
      PageDock dock = ((DockableConsoleFrame)frame).getChartStation();
      if (dock == null) {
        return;
      }
      dock.setTabsEnabled(!dock.isTabsEnabled());
      // Selection is read back from the dock after the flip rather than assumed.
      setSelected(dock.isTabsEnabled());
      // Repaint so the tab change shows at once.
      dock.repaint();
    }
  }
  
  @Override
  public final void refresh()
  {
    Object frame = getFrame();
    if ((frame != null) && ((frame instanceof DockableConsoleFrame)))
    {
      frame = (DockableConsoleFrame)frame;
      PageDock dock = ((DockableConsoleFrame)frame).getChartStation();
      if (dock == null) {
        return;
      }
      setSelected(dock.isTabsEnabled());
    }
  }
}
