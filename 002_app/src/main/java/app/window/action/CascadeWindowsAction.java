/*
 * Cascades the visible chart windows on the screen device of the action's component. Each window
 * is un-minimized, raised and has its current bounds saved as previous bounds. It then gets a
 * common size and is placed 20 pixels right and down from the window before it, starting at the
 * top-left corner of the usable area.
 */
package app.window.action;

import actions.BaseAction;

import app.action.ChartActions;
import app.ui.ChartWindow;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.JFrame;

public final class CascadeWindowsAction extends BaseAction
{
  // Construction

  public CascadeWindowsAction(Component canvas)
  {
    super(canvas, ChartActions.CASCADE_WINDOWS);
  }

  // Implementation of BaseAction

  @Override
  public final void reset()
  {
    GraphicsConfiguration gc = getComponent().getGraphicsConfiguration();
    GraphicsDevice gd = getComponent().getGraphicsConfiguration().getDevice();
    // Find all visible frames on this device
    java.util.List<ChartWindow> frames = new ArrayList<>();
    for(Window w : Window.getWindows()) {
      GraphicsDevice wgd = w.getGraphicsConfiguration().getDevice();
      // Devices are compared by reference, so windows on another screen are left where they are.
      if (wgd != gd) continue;
      if (w instanceof ChartWindow && w.isVisible() && w.isDisplayable()) {
        ChartWindow f = (ChartWindow)w;
        frames.add(f);
      }
    }

    // With fewer than two windows there is nothing to cascade.
    if (frames.size() <= 1) return;

    Rectangle r = gc.getBounds();
    // Screen insets are removed only when the device bounds start at the origin; a device with any
    // other origin is used at its full bounds.
    if (r.x == 0 && r.y == 0) {
      Insets i = getComponent().getToolkit().getScreenInsets(gc);
      r = new Rectangle(i.left, i.top, r.width-i.right-i.left, r.height-i.bottom-i.top);
    }
    int width = r.width/2;
    int height = r.height/2;
    // Up to 12 windows each get three quarters of the area and more get half; e.g. a 1920x1040
    // area gives 1440x780 windows for 12 or fewer.
    if (frames.size() <= 12) {
      width = (r.width/4)*3;
      height = (r.height/4)*3;
    }

    Point start = new Point(r.x, r.y);
    for(ChartWindow f : frames) {
      if (f.isMinimized()) {
        f.setExtendedState(JFrame.NORMAL);
      }
      f.toFront();
      // The old bounds are stored before the move, so the restore action can put the window back
      // later.
      f.setPreviousBounds(f.getBounds());
      f.setBounds(new Rectangle(start.x, start.y, width, height));
      start.x += 20;
      start.y += 20;
    }
  }
}
