/*
 * Runs on the owning chart window: a minimized window gets its previous bounds back, then the
 * frame is kept visible on screen and the window's cleanup is called.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import java.awt.Component;

public final class ActivateWindowAction extends BaseAction
{
  // Construction

  public ActivateWindowAction(Component canvas)
  {
    super(canvas, ChartActions.CLOSE_FRAME);
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    ChartWindow win = (ChartWindow)getOwner();
    // Previous bounds are put back only for a minimized window; a window in any other state keeps
    // its current bounds.
    if (win.isMinimized()) win.restorePreviousBounds();
    UiUtil.keepFrameVisible(win);
    win.cleanup();
  }
}
