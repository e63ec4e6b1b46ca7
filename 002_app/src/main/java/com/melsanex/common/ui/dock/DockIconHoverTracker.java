/*
 * Keeps an owner's highlighted flag in step with whether the pointer lies inside the owner's hit
 * area on a host component, and repaints the host only when that flag changes.
 */
package com.melsanex.common.ui.dock;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class DockIconHoverTracker extends MouseAdapter
{
  private DropDownMenuButton owner;

  DockIconHoverTracker(DropDownMenuButton owner)
  {
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent event)
  {
    // Hover is only turned on by a mouse move
    setHovered(false);
  }

  @Override
  public final void mouseExited(MouseEvent event)
  {
    // Hover is definitely false
    setHovered(false);
  }

  @Override
  public final void mouseMoved(MouseEvent event)
  {
    boolean hover = false;
    Point point = event.getPoint();
    if(this.owner.hitTest(point))
    {
      hover = true;
    }
    setHovered(hover);
  }

  /**
   * Comparing first means mouse moves that leave the flag as it was cause no repaint.
   */
  private void setHovered(boolean hovered)
  {
    if (hovered != this.owner.highlighted)
    {
      this.owner.highlighted = hovered;
      this.owner.host.repaint();
    }
  }
}
