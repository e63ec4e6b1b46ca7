/*
 * Switches the owning chart window between maximized and normal based on isExtendedMaximized. It
 * then refreshes, which sets the selected state from whether the window is maximized and disables
 * the action while the frame is minimized.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import com.melsanex.common.CommonUtils;

import java.awt.Component;

import javax.swing.JFrame;

public final class ToggleMaximizeAction extends BaseAction
{
  // Construction

  public ToggleMaximizeAction(Component canvas)
  {
    super(canvas, ChartActions.ZOOM_FRAME);
    setToggle(true);
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    ChartWindow frame = (ChartWindow)getOwner();
    // A window maximized in both directions goes back to normal; any other state, partly maximized
    // included, is maximized fully.
    if (frame.isExtendedMaximized()) {
      frame.setExtendedState(JFrame.NORMAL);
    }
    else {
      frame.setExtendedState(ChartWindow.MAXIMIZED_BOTH);
      // The maximized state is applied a second time on Mac
      if (CommonUtils.isMac()) {
        frame.setExtendedState(ChartWindow.MAXIMIZED_BOTH);
      }
    }
    refresh();
  }

  @Override
  public final void refresh() {
    // With no frame, selection and enabled state are left as they were.
    if (getFrame() == null) return;
    ChartWindow owner = (ChartWindow)getFrame();
    setSelected(owner.isExtendedMaximized());
    setEnabled(!owner.isMinimized());
  }
}
