package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;

import java.awt.Component;
import java.awt.Window;

/**
 * Keeps the action's window above other windows, or stops doing so.
 */
public final class ToggleAlwaysOnTopAction extends BaseAction
{
  public ToggleAlwaysOnTopAction(Component paramComponent)
  {
    super(paramComponent, ChartActions.SET_ALWAYS_ON_TOP);
    // The control starts unselected, whatever state the window is in.
    setSelected(false);
  }
  
  @Override
  public final void reset()
  {
    Window localWindow = getWindow2();
    localWindow.setAlwaysOnTop(!localWindow.isAlwaysOnTop());
    // The selection is read back from the window after the change.
    setSelected(localWindow.isAlwaysOnTop());
  }
}
