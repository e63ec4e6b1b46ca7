package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AppWindow;

/**
 * Shows or hides the window's main tool bar.
 */
public final class ToggleGridAction extends BaseAction
{
  public ToggleGridAction(AppWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.showToolBar);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AppWindow localAppWindow = (AppWindow)getContainer();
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
    setSelected(((AppWindow)getContainer()).isToolBarVisible());
  }
}
