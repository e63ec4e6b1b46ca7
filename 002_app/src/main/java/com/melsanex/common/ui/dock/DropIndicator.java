/*
 * Holds an optional insertion line and an optional highlight rectangle during a drag and paints
 * whichever is set, the line first and the area over it; clear removes both.
 */
package com.melsanex.common.ui.dock;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public final class DropIndicator
{
  private Line2D insertLine;
  private Rectangle highlightArea;

  public final void clear()
  {
    insertLine = null;
    highlightArea = null;
  }

  public final void setInsertLine(int position, int min, int max)
  {
    // This is a vertical line: position is its x coordinate, and min and max give its y range.
    insertLine = new Line2D.Double(position, min, position, max);
  }

  public final void setHighlightArea(Rectangle area)
  {
    this.highlightArea = area;
  }
  
  public final void paint(Graphics2D g)
  {
    Line2D line = insertLine;
    Rectangle area = highlightArea;
    
    if (line != null)
    {
      g.setStroke(new BasicStroke(3));
      g.setColor(DockThemeStyles.getActiveTabBorder());
      g.draw(line);
    }
    
    if (area != null)
    {
      // The area is filled, then outlined in the border colour with the same 3-pixel stroke.
      g.setStroke(new BasicStroke(3));
      g.setColor(DockThemeStyles.getActiveTabFill());
      g.fill(area);
      g.setColor(DockThemeStyles.getActiveTabBorder());
      g.draw(area);
    }
    
  }
}
