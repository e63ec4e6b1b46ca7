package com.melsanex.common.ui.dock;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Hover turns on only from a move inside the button's bounds; entering or leaving the host always
 * clears it.
 */
final class OverflowHoverListener extends MouseAdapter
{
  private OverflowButton owner;

  OverflowHoverListener(OverflowButton owner)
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
    // When the user has exited the area the button (or anything for that matter) cannot be hovered over
    setHovered(false);
  }

  @Override
  public final void mouseMoved(MouseEvent event)
  {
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
    // Repaints only on a change, to avoid redrawing on every move.
    if (hovered != this.owner.hovered)
    {
      this.owner.hovered = hovered;
      this.owner.host.repaint();
    }
  }
}
