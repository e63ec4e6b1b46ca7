package com.melsanex.common.ui.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Press listener that activates the station's selected tab through the station's mouse tool when
 * that tool is a DockMouseTool; an absent or other tool does nothing.
 */
final class TabPressListener extends MouseAdapter
{
  TabPressListener(TabbedDockStation station) { this.station = station; }

  private TabbedDockStation station;
  @Override public final void mousePressed(MouseEvent evt)
  {
    if (station.mouseTool == null) return;
    if (station.mouseTool instanceof DockMouseTool)
      ((DockMouseTool)station.mouseTool).activateDockable(station.getSelectedTab());
  }
}
