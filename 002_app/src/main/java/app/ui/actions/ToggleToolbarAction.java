/*
 * Shows or hides a ChartWindow's bottom tool bar, mirrors the visibility in the selected state and
 * lays the window out again. The action is enabled only while the show-extras default is on.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

public final class ToggleToolbarAction extends BaseAction
{
  public ToggleToolbarAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_BOTTOM_TOOL_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setBottomToolBarVisible(!window.isBottomToolBarVisible());
    setSelected(window.isBottomToolBarVisible());
    // Revalidate so the window lays out again around the changed bar.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isBottomToolBarVisible());
    // Every window's action reads the same global default for enablement.
    setEnabled(ChartDefaults.isShowExtras());
  }
}
