package com.melsanex.common.ui.dock;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener that tracks whether the pointer is over a tab and over its close area, repainting
 * the group's tab bar only when the tab reports a change.
 */
final class TabHoverListener extends MouseAdapter
{ private DockGroupTab tabStrip;
  
  TabHoverListener(DockGroupTab tabStrip) { 
    this.tabStrip = tabStrip; 
  }
  
  /**
   * Entering or leaving clears both hover flags; only mouse movement can set them.
   */
  @Override public final void mouseEntered(MouseEvent e) { updateHover(false, false);  }
  @Override public final void mouseExited(MouseEvent e) { updateHover(false, false);  }
  @Override public final void mouseMoved(MouseEvent e) { 
    boolean inHover = false, inHover2 = false;
    Point p = e.getPoint();
    if (tabStrip.containsTab(p)) {
      inHover = true;
      // The close area uses tab-local coordinates, so the tab's x offset is subtracted from the
      // pointer while y is used unchanged.
      if (tabStrip.closeArea != null && tabStrip.closeArea.contains(p.x-tabStrip.offset.x, p.y))
        inHover2 = true;
    }
    updateHover(inHover, inHover2);
  }

  private void updateHover(boolean inHover, boolean inHover2) {
    if (tabStrip.updateHover(inHover, inHover2))
      if (tabStrip.dockGroup != null) tabStrip.dockGroup.getTabBar().repaint();
  }

}
