/*
 * Shows or hides a ChartWindow's second tool bar, mirrors the visibility in the selected state and
 * lays the window out again. The action is enabled only while the show-summary default is on.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;
import com.melsanex.platform.common.ChartDefaults;

public final class ToggleMarkerAction extends BaseAction
{
  public ToggleMarkerAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_TOOL_BAR2);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setToolBar2Visible(!window.isToolBar2Visible());
    setSelected(window.isToolBar2Visible());
    // invalidate plus validate makes the window lay out again around the bar.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isToolBar2Visible());
    // Enablement reads the global default, not the window.
    setEnabled(ChartDefaults.isShowSummary());
  }
}
