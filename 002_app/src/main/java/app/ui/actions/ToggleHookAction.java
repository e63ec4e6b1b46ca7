/*
 * Shows or hides a ChartWindow's right tool bar, mirrors the visibility in the selected state and
 * lays the window out again. The action is enabled only while the show-trades default is on.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

public final class ToggleHookAction
  extends BaseAction
{
  public ToggleHookAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_RIGHT_TOOL_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setRightToolBarVisible(!window.isRightToolBarVisible());
    setSelected(window.isRightToolBarVisible());
    // Revalidate so the window lays out again around the changed bar.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isRightToolBarVisible());
    // Enablement comes from the global default, not from the window.
    setEnabled(ChartDefaults.isShowTrades());
  }
}
