/*
 * Moves the ChartWindow while its title bar is dragged, using dragWindow unless the window is
 * extended-maximized.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import actions.UiAction;
import app.action.ChartActions;

final class TitleBarDragListener3 extends MouseAdapter {
  TitleBarDragListener3(TitleBar3 titleBar) {
    owner = titleBar;
  }

  @Override
  public final void mouseDragged(MouseEvent e) {
    if (owner.window.isExtendedMaximized()) {
      UiAction max = owner.window.lookup(ChartActions.MAXIMIZE);
      max.isSelected2();
      Point pt = e.getLocationOnScreen();
      int tbWidth = owner.window.getWidth();
      // When extended-maximized, the pointer is put at the window's horizontal centre, 5 pixels
      // below its top. Example: width 800 and pointer at (1000, 300) give location (600, 295).
      owner.window.setLocation(pt.x-(tbWidth/2), pt.y-5);
      return;
    }

    owner.window.dragWindow(e);
  }

  private TitleBar3 owner;
}
