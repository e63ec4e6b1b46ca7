package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

/**
 * Shows or hides the window's main tool bar.
 */
public final class ToggleGridAction extends BaseAction
{
  public ToggleGridAction(ChartWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.SHOW_TOOL_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
    localAppWindow.setToolBarVisible(!localAppWindow.isToolBarVisible());
    setSelected(localAppWindow.isToolBarVisible());
    // Invalidate and then validate so the window's layout makes room for the tool bar or takes the
    // room back.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isToolBarVisible());
  }
}
