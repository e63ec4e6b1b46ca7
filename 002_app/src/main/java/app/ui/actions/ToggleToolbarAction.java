package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AppWindow;
import com.melsanex.platform.common.ChartDefaults;

/**
 * Shows or hides the window's bottom tool bar.
 */
public final class ToggleToolbarAction extends BaseAction
{
  public ToggleToolbarAction(AppWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.showBottomToolBar);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AppWindow localAppWindow = (AppWindow)getContainer();
    localAppWindow.setBottomToolBarVisible(!localAppWindow.isBottomToolBarVisible());
    setSelected(localAppWindow.isBottomToolBarVisible());
    // Invalidate and then validate so the window's layout gives the bottom tool bar its space or
    // takes it back.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((AppWindow)getContainer()).isBottomToolBarVisible());
    // The control is enabled only while ChartDefaults reports extras as shown.
    setEnabled(ChartDefaults.isShowExtras());
  }
}
