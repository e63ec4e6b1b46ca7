/*
 * Raises every chart window the application has, then raises the action's own frame last so it
 * ends up above the others.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import java.awt.Component;
import java.awt.Window;

public final class BringAllToFrontAction extends BaseAction
{
  // Construction

  public BringAllToFrontAction(Component canvas)
  {
    super(canvas, ChartActions.BRING_ALL_TO_FRONT);
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    // Window.getWindows returns both owned and ownerless windows, visible or not, so the
    // instanceof check limits the loop to chart windows.
    for(Window w : Window.getWindows()) {
      if (w instanceof ChartWindow) {
        ((ChartWindow)w).toFront();
      }
    }
    ((ChartWindow)getFrame()).toFront();
  }
}
