/*
 * Puts every visible, non-minimized chart window on the screen device of the action's component
 * back to its saved previous bounds, keeps it on screen and raises it. refresh enables the action
 * from whether the action's own frame has saved previous bounds.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.layout.UiUtil;
import app.ui.ChartWindow;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JFrame;

public final class FrontDeviceWindowsAction extends BaseAction
{
  // Construction

  public FrontDeviceWindowsAction(Component canvas)
  {
    super(canvas, ChartActions.RESTORE_WINDOWS);
  }

  @Override
  public final void reset()
  {
    GraphicsConfiguration gc = getComponent().getGraphicsConfiguration();
    GraphicsDevice gd = gc.getDevice();
    // Find all visible, non-minimized frames on this device
    java.util.List<Window> frames = new ArrayList<>();
    for(Window w : Window.getWindows()) {
      GraphicsDevice wgd = w.getGraphicsConfiguration().getDevice();
      // Devices are compared by reference; windows on another screen are not touched.
      if (wgd != gd) continue;
      if (w instanceof ChartWindow && w.isVisible() && w.isDisplayable() && !((ChartWindow)w).isMinimized()) {
        frames.add(w);
      }
    }
    for(Window w : frames) {
      if (w instanceof ChartWindow) {
        ChartWindow f = (ChartWindow)w;
        // Previous bounds are set by the cascade and tile actions before they move a window.
        f.restorePreviousBounds();
        UiUtil.keepFrameVisible(f);
        f.toFront();
      }
    }
  }

  @Override
  public final void refresh()
  {
    super.refresh();
    JFrame frame = getFrame();
    // When the frame is not a chart window, the enabled state left by the base refresh stands.
    if (!(frame instanceof ChartWindow)) return;
    ChartWindow fr = (ChartWindow)frame;
    setEnabled(fr.getPreviousBounds() != null);
  }
}
