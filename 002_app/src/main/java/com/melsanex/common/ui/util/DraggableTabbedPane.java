/*
 * Tabbed pane that paints an image of the dragged tab over itself. Mouse listeners created with
 * this pane track and end the drag through the package-visible fields dragging, dragImage,
 * dragLocation, dragOffset and targetIndex, which paintComponent reads.
 */
package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import app.layout.UiUtil;

public class DraggableTabbedPane extends JTabbedPane
{
  boolean dragging = false;
  Image dragImage = null;
  Point dragLocation = null;
  Point dragOffset = null;
  int targetIndex = 0;
  private MouseMotionListener mouseMotionHandler;
  private MouseListener mouseHandler;
  List tabComponents = new ArrayList();
  Cursor noActionCursor = UiUtil.createCursor2("Illegal Action", "images/cursors/no_action.png", new java.awt.Point(15, 15), Color.WHITE);

  // Constructor
  public DraggableTabbedPane()
  {
    mouseMotionHandler = new TabDragMotionListener(this);
    this.addMouseMotionListener(mouseMotionHandler);
    mouseHandler = new TabDropListener(this);
    this.addMouseListener(mouseHandler);
  }
 

  // Override the paint method to paint the
  // image of the dragged tab
  @Override
  protected void paintComponent(Graphics g)
  {
    // Calls the paint method of the parent, i.e.
    // tab headers and content area
    super.paintComponent(g);
    if (dragging && dragLocation != null && dragImage != null)
    {
      // Subtracting dragOffset keeps the point where the tab was grabbed under the cursor;
      // dragOffset must be set whenever the other three are.
      g.drawImage(dragImage, dragLocation.x - dragOffset.x, dragLocation.y - dragOffset.y, this);
    }
  }

  @Override
  public void remove(Component c)
  {
    // Before the tab goes, the pane's mouse listeners are taken off its custom tab component and a
    // CloseableTab's label is cleared; the container removal then still runs.
    int i = indexOfComponent(c);
    if (i >= 0)
    {
      Component comp = getTabComponentAt(i);
      if (comp != null)
      {
        comp.removeMouseMotionListener(mouseMotionHandler);
        comp.removeMouseListener(mouseHandler);
        if (comp instanceof CloseableTab)
          ((CloseableTab) comp).clearLabel();
      }
      removeTabAt(i);
    }
    super.remove(c);
  }

  // Walks the registered entries; nothing is done with them
  void notifyTabComponents()
  {
    for (Object comp : tabComponents) {}
  }
}
