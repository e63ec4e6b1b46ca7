package com.melsanex.common.ui.dock;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks hover for DockIconButton on the host strip. Events are ignored while the button is
 * hidden, so the hover flag keeps whatever value it had.
 */
final class DockIconMouseListener extends MouseAdapter
{
  private DockIconButton owner;

  DockIconMouseListener(DockIconButton owner)
  {
    this.owner = owner;
  }

  @Override
  public final void mouseEntered(MouseEvent event)
  {
    if (!this.owner.isVisible())
    {
      return; // Don't allow mouse overs if the button isn't visible
    }
    // Hover is only turned on by a mouse move
    setHovered(false);
  }

  @Override
  public final void mouseExited(MouseEvent event)
  {
    if (!this.owner.isVisible())
    {
      return; // Don't allow mouse overs if the button isn't visible
    }
    // When the user has exited the area the button (or anything for that matter) cannot be hovered over
    setHovered(false);
  }

  @Override
  public final void mouseMoved(MouseEvent event)
  {
    if (!this.owner.isVisible())
    {
      return; // Don't allow mouse overs if the button isn't visible
    }
    boolean hover = false;
    Point point = event.getPoint();
    if (this.owner.isHit(point))
    {
      hover = true;
    }
    setHovered(hover);
  }

  private void setHovered(boolean hovered)
  {
    // Repaints the whole host only when the flag actually changes.
    if (hovered != this.owner.hovered)
    {
      this.owner.hovered = hovered;
      this.owner.host.repaint();
    }
  }
}
