/*
 * Moves the title bar's window while the mouse is dragged over the bar, handling an
 * extended-maximized window separately.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.action.ChartActions;
import actions.UiAction;

/** This class handles drag events for the WindowTitleBar. */
final class TitleBarDragListener2 extends MouseAdapter
{
  private WindowTitleBar titleBar;

  TitleBarDragListener2(WindowTitleBar bar)
  {
      titleBar = bar;
  }

  @Override
  public final void mouseDragged(MouseEvent e)
  {
    if (titleBar.window.isExtendedMaximized()) {
      UiAction action = titleBar.window.lookup(ChartActions.MAXIMIZE);
      action.isSelected2();
      Point point = e.getLocationOnScreen();
      // Centres the window under the cursor with its top 5 pixels above it, so an 800-wide window
      // dragged at x 1000 lands at x 600.
      titleBar.window.setLocation(point.x - titleBar.window.getWidth()/2, point.y - 5);
    }
    else {
      titleBar.window.dragWindow(e);
    }
  }
}
