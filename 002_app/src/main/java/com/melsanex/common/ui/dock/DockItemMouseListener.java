/*
 * Activates the owning dock item when any of its components is pressed, but only while the item
 * has a station whose mouse tool is a DockMouseTool.
 */
package com.melsanex.common.ui.dock;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DockItemMouseListener extends MouseAdapter
{
  private DockItem2 owner;
  
  DockItemMouseListener(DockItem2 owner)
  {
    this.owner=owner;
  }
  
  //Focus on pressed
  @Override
  public final void mousePressed(MouseEvent e)
  {
    if (owner.controller!=null && owner.controller.getMouseTool() instanceof DockMouseTool)
    {
      ((DockMouseTool)owner.controller.getMouseTool()).activateDockable(owner);
    }
  }
}
