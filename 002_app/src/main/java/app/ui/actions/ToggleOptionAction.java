package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

/**
 * Shows or hides the window's status bar.
 */
public final class ToggleOptionAction
  extends BaseAction
{
  public ToggleOptionAction(ChartWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.SHOW_STATUS_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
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
    setSelected(((ChartWindow)getContainer()).isStatusBarVisible());
  }
}
