/*
 * Maximizes a chart window that is in the normal state and returns it to normal from any other
 * state. It then sets the selected flag from whether the window is maximized. The constructor sets
 * the same flag from the window's starting state.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import java.awt.Component;

import javax.swing.JFrame;

public final class MaximizeRestoreAction extends BaseAction
{
  // Construction

  public MaximizeRestoreAction(Component canvas)
  {
    super(canvas, ChartActions.MAXIMIZE);
    setSelected(((ChartWindow)getOwner()).isExtendedMaximized());
  }

  @Override
  public final void reset()
  {
    ChartWindow frame = (ChartWindow)getOwner();
    int state = frame.getExtendedState();
    // Only the exact NORMAL state maximizes; any other state, iconified included, goes back to
    // NORMAL.
    if (state == JFrame.NORMAL) {
      frame.setExtendedState(ChartWindow.MAXIMIZED_BOTH);
    }
    else {
      frame.setExtendedState(JFrame.NORMAL);
    }
    setSelected(frame.isExtendedMaximized());
  }

  @Override
  public final void setSelected(boolean selected)
  {
    super.setSelected(selected);
    if (isCheckable()) {
      setDescription("Restore");
    }
    else {
      setDescription("Maximize");
    }
  }
}
