/*
 * Lets the user reorder tabs by dragging them. The constructor wraps this pane in a drag gesture
 * listener, a drag source listener and a transferable, and registers the drop target on a separate
 * glass pane, so drops arrive over that overlay. Package-visible fields hold the shared drag
 * state: dragTabIndex is the dragged tab, or -1 when idle, and dropIndicator is the insert marker
 * to paint. Drop positions are insert indices from 0 to the tab count; getTargetTabIndex computes
 * them, the two line methods draw them and convertTab applies them.
 */
package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DnDTabbedPane extends JTabbedPane
{
  final DragImagePanel dragGlassPane = new DragImagePanel();
  final Rectangle2D dropIndicator = new Rectangle2D.Double();
  private final Color indicatorColor = new Color(0, 100, 255);
  int dragTabIndex = -1;
  boolean dragImageEnabled = true;

  public DnDTabbedPane()
  {
    super();
    DnDTabbedPaneDragSourceListener lst = new DnDTabbedPaneDragSourceListener(this);
    TabTransferable transferable = new TabTransferable(this);
    DnDTabbedPaneDragGestureListener dgl = new DnDTabbedPaneDragGestureListener(this, transferable, lst);
    // The DropTarget constructor attaches itself to dragGlassPane, so no field is needed to keep
    // it registered.
    new DropTarget(dragGlassPane, DnDConstants.ACTION_COPY_OR_MOVE, new DnDTabbedPaneDropTargetListener(this), true);
    new DragSource().createDefaultDragGestureRecognizer(DnDTabbedPane.this, DnDConstants.ACTION_COPY_OR_MOVE, dgl);
  }

  public final boolean getDragImageEnabled()
  {
    return dragImageEnabled;
  }

  @Override
  public void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // A negative index means no drag is in progress, so the marker is drawn over the painted tabs
    // only during a drag.
    if (dragTabIndex >= 0)
    {
      Graphics2D g2 = (Graphics2D) g;
      g2.setPaint(indicatorColor);
      g2.fill(dropIndicator);
    }
  }

  // Returns the insert position for a point on the glass pane, or -1 if it is outside the tabs
  int getTargetTabIndex(Point glassPt)
  {
    Point tabPt = SwingUtilities.convertPoint(dragGlassPane, glassPt, this);
    boolean isTopOrBottom = getTabPlacement() == TOP || getTabPlacement() == BOTTOM;
    // Each tab is shifted back by half its size, so a hit on tab i means insert before tab i; with
    // two 100-wide tabs at x=0 and x=100 the areas are -50..50 and 50..150, so x=70 gives 1.
    for (int i = 0; i < getTabCount(); i++)
    {
      Rectangle r = getBoundsAt(i);
      // shift each tab back by half its size so the split lies in the middle of a tab
      if (isTopOrBottom)
        r.setRect(r.x - r.width / 2, r.y, r.width, r.height);
      else
        r.setRect(r.x, r.y - r.height / 2, r.width, r.height);
      if (r.contains(tabPt))
        return i;
    }
    // The last tab is shifted forward to catch the append position: 150..250 in that example, so
    // x=170 returns 2, the tab count; at least one tab must exist.
    Rectangle r = getBoundsAt(getTabCount() - 1);
    if (isTopOrBottom)
      r.setRect(r.x + r.width / 2, r.y, r.width, r.height);
    else
      r.setRect(r.x, r.y + r.height / 2, r.width, r.height);
    if (r.contains(tabPt))
      return getTabCount();
    return -1;
  }

  // Area from the top of the pane down to the bottom of the last tab
  Rectangle getTabAreaBounds()
  {
    Rectangle lastTab = getUI().getTabBounds(this, getTabCount() - 1);
    return new Rectangle(0, 0, getWidth(), lastTab.y + lastTab.height);
  }

  void initGlassPane(Component c, Point tabPt)
  {
    // The glass pane is installed before any point is converted into its coordinates, and it is
    // shown only after the image and offset are set.
    getRootPane().setGlassPane(dragGlassPane);
    if (dragImageEnabled)
    {
      Rectangle rect = getBoundsAt(dragTabIndex);
      // The whole component is rendered into an ARGB image, and the dragged tab's bounds are cut
      // out of it as the drag image.
      BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
      c.paint(image.getGraphics());
      BufferedImage tabImage = image.getSubimage(rect.x, rect.y, rect.width, rect.height);
      dragGlassPane.setImage(tabImage);
    }
    Point glassPt = SwingUtilities.convertPoint(c, tabPt, dragGlassPane);
    dragGlassPane.setOffset(glassPt);
    dragGlassPane.setVisible(true);
  }

  // Vertical drop indicator, used when tabs are laid out horizontally
  void initTargetLeftRightLine(int next)
  {
    // Positions equal to the dragged index or one past it would not move the tab, so they clear
    // the marker; when dragging tab 2, next 2 or 3 hides it.
    if (next >= 0 && dragTabIndex != next && next - dragTabIndex != 1)
    {
      if (next == getTabCount())
      {
        Rectangle rect = getBoundsAt(getTabCount() - 1);
        // The 3-pixel marker starts one pixel before the right edge of the tab left of the gap, so
        // it straddles the boundary.
        dropIndicator.setRect(rect.x + rect.width - 1, rect.y, 3.0, rect.height);
        return;
      }
      if (next == 0)
      {
        Rectangle rect = getBoundsAt(0);
        dropIndicator.setRect(-1.0, rect.y, 3.0, rect.height);
        return;
      }
      Rectangle rect = getBoundsAt(next - 1);
      dropIndicator.setRect(rect.x + rect.width - 1, rect.y, 3.0, rect.height);
      return;
    }
    dropIndicator.setRect(0.0, 0.0, 0.0, 0.0);
  }

  // Horizontal drop indicator, used when tabs are laid out vertically
  void initTargetTopBottomLine(int next)
  {
    if (next >= 0 && dragTabIndex != next && next - dragTabIndex != 1)
    {
      if (next == getTabCount())
      {
        Rectangle rect = getBoundsAt(getTabCount() - 1);
        dropIndicator.setRect(rect.x, rect.y + rect.height - 1, rect.width, 3.0);
        return;
      }
      if (next == 0)
      {
        Rectangle rect = getBoundsAt(0);
        dropIndicator.setRect(rect.x, -1.0, rect.width, 3.0);
        return;
      }
      Rectangle rect = getBoundsAt(next - 1);
      dropIndicator.setRect(rect.x, rect.y + rect.height - 1, rect.width, 3.0);
      return;
    }
    dropIndicator.setRect(0.0, 0.0, 0.0, 0.0);
  }

  // Moves the tab at prev to the insert position next and selects it
  void convertTab(int prev, int next)
  {
    if (next >= 0 && prev != next)
    {
      Component cmp = getComponentAt(prev);
      String title = getTitleAt(prev);
      if (next == getTabCount())
      {
        remove(prev);
        addTab(title, cmp);
        setSelectedIndex(getTabCount() - 1);
        return;
      }
      if (prev > next)
      {
        remove(prev);
        insertTab(title, null, cmp, null, next);
        setSelectedIndex(next);
        return;
      }
      // Moving right: removing prev shifts later tabs down by one, so the target becomes next-1;
      // with 4 tabs, prev 1 and next 3, the tab lands at index 2, before the former tab 3. Only
      // the title and component are carried over.
      remove(prev);
      insertTab(title, null, cmp, null, next - 1);
      setSelectedIndex(next - 1);
      return;
    }
  }
}
