package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AppWindow;

/**
 * Shows or hides the window's status bar.
 */
public final class ToggleOptionAction
  extends BaseAction
{
  public ToggleOptionAction(AppWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.showStatusBar);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AppWindow localAppWindow = (AppWindow)getContainer();
    localAppWindow.setStatusBarVisible(!localAppWindow.isStatusBarVisible());
    // The selection is read back from the window after the change.
    setSelected(localAppWindow.isStatusBarVisible());
    // Invalidate and then validate so the layout takes up or gives back the status bar's space.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((AppWindow)getContainer()).isStatusBarVisible());
  }
}
