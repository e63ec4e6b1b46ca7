package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.AppWindow;
import com.melsanex.platform.common.ChartDefaults;

/**
 * Shows or hides the window's right tool bar.
 */
public final class ToggleHookAction
  extends BaseAction
{
  public ToggleHookAction(AppWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.showRightToolBar);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    AppWindow localAppWindow = (AppWindow)getContainer();
    localAppWindow.setRightToolBarVisible(!localAppWindow.isRightToolBarVisible());
    setSelected(localAppWindow.isRightToolBarVisible());
    // Invalidating and then validating makes the window redo its layout, so the space the tool bar
    // used is handed over.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((AppWindow)getContainer()).isRightToolBarVisible());
    // The control can only be used while ChartDefaults reports trades as shown.
    setEnabled(ChartDefaults.isShowTrades());
  }
}
