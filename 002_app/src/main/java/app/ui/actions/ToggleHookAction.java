package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

/**
 * Shows or hides the window's right tool bar.
 */
public final class ToggleHookAction
  extends BaseAction
{
  public ToggleHookAction(ChartWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.SHOW_RIGHT_TOOL_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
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
    setSelected(((ChartWindow)getContainer()).isRightToolBarVisible());
    // The control can only be used while ChartDefaults reports trades as shown.
    setEnabled(ChartDefaults.isShowTrades());
  }
}
