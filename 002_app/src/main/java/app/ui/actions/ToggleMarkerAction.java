package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

/**
 * Shows or hides the window's second tool bar.
 */
public final class ToggleMarkerAction extends BaseAction
{
  public ToggleMarkerAction(ChartWindow paramAppWindow)
  {
    super(paramAppWindow, ChartActions.SHOW_TOOL_BAR2);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow localAppWindow = (ChartWindow)getContainer();
    localAppWindow.setToolBar2Visible(!localAppWindow.isToolBar2Visible());
    setSelected(localAppWindow.isToolBar2Visible());
    // Invalidate and then validate so the window's layout takes the tool bar into account.
    localAppWindow.invalidate();
    localAppWindow.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isToolBar2Visible());
    // The control is enabled only while ChartDefaults reports the summary as shown.
    setEnabled(ChartDefaults.isShowSummary());
  }
}
