/*
 * Shows or hides a ChartWindow's status bar. reset flips the visibility, mirrors it in the
 * selected state and lays the window out again; refresh reads the visibility back.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;
import app.ui.ChartWindow;

public final class ToggleOptionAction
  extends BaseAction
{
  public ToggleOptionAction(ChartWindow window)
  {
    super(window, ChartActions.SHOW_STATUS_BAR);
    refresh();
  }
  
  @Override
  public final void reset()
  {
    ChartWindow window = (ChartWindow)getContainer();
    window.setStatusBarVisible(!window.isStatusBarVisible());
    setSelected(window.isStatusBarVisible());
    // Revalidate so the window lays out again around the changed bar.
    window.invalidate();
    window.validate();
  }
  
  @Override
  public final void refresh()
  {
    setSelected(((ChartWindow)getContainer()).isStatusBarVisible());
  }
}
