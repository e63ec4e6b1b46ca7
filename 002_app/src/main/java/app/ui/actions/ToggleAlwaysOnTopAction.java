/*
 * Flips the always-on-top flag of the action's window, then sets the selected state from what the
 * window reports back.
 */
package app.ui.actions;

import actions.BaseAction;
import app.action.ChartActions;

import java.awt.Component;
import java.awt.Window;

public final class ToggleAlwaysOnTopAction extends BaseAction
{
  public ToggleAlwaysOnTopAction(Component owner)
  {
    super(owner, ChartActions.SET_ALWAYS_ON_TOP);
    // Starts unselected. The window's flag is not read at construction.
    setSelected(false);
  }
  
  @Override
  public final void reset()
  {
    Window window = getWindow2();
    window.setAlwaysOnTop(!window.isAlwaysOnTop());
    setSelected(window.isAlwaysOnTop());
  }
}
