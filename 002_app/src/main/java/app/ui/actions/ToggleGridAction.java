/*
 * Shows or hides a ChartWindow's tool bar. reset flips the visibility, mirrors it in the selected
 * state and lays the window out again; refresh reads the visibility back.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

public final class ToggleGridAction extends BaseAction
{
  public ToggleGridAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_TOOL_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setToolBarVisible(!window.isToolBarVisible());
    setSelected(window.isToolBarVisible());
    // invalidate then validate lays the window out again, so the bar's space is added or removed.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isToolBarVisible());
  }
}
