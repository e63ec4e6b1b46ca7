/*
 * Updates cursor, drop indicator and glass pane during a tab drag from the pane, and resets the
 * pane's drag state when the drag ends.
 */
package com.melsanex.common.ui.util;

import java.awt.Point;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

final class DnDTabbedPaneDragSourceListener implements DragSourceListener {

  private DnDTabbedPane tabbedPane;

  DnDTabbedPaneDragSourceListener(DnDTabbedPane tabbedPane) {
    this.tabbedPane = tabbedPane;
  }

  @Override
  public final void dragEnter(DragSourceDragEvent e) {
    e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
  }

  @Override
  public final void dragExit(DragSourceEvent e) {
    e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    // An empty rectangle means no drop line is drawn once the pointer has left.
    this.tabbedPane.dropIndicator.setRect(0, 0, 0, 0);

    // Parks the glass pane image at a far negative offset so it is not drawn while the pointer is
    // outside.
    this.tabbedPane.dragGlassPane.setOffset(new Point(-1000, -1000));
    this.tabbedPane.dragGlassPane.repaint();
  }

  @Override
  public final void dragOver(DragSourceDragEvent e) {
    final Point tabPt = e.getLocation();
    // Two Points are taken because convertPointFromScreen changes its argument in place: tabPt
    // ends up in pane coordinates, p in glass pane coordinates.
    SwingUtilities.convertPointFromScreen(tabPt, tabbedPane);
    Point p = e.getLocation();
    SwingUtilities.convertPointFromScreen(p, tabbedPane.dragGlassPane);
    int targetIdx = tabbedPane.getTargetTabIndex(p);
    // A drop is shown as allowed only inside the tab area on a target other than the dragged tab's
    // own index or the one after it; dragging tab 2, targets 2 and 3 show the no-drop cursor,
    // while 0, 1 and 4 show the move cursor.
    if (tabbedPane.getTabAreaBounds().contains(tabPt) && (targetIdx >= 0) &&
      (targetIdx != tabbedPane.dragTabIndex) && (targetIdx != tabbedPane.dragTabIndex
       + 1)
       ) {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    }
    else {
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
    }
  }

  @Override
  public final void dragDropEnd(DragSourceDropEvent e) {
    this.tabbedPane.dropIndicator.setRect(0, 0, 0, 0);

    // Setting -1 makes the drop target's acceptance checks fail until the next gesture sets a tab
    // index again.
    tabbedPane.dragTabIndex = -1;
    // The glass pane is hidden and its image released only when drag images are enabled.
    if (tabbedPane.getDragImageEnabled()) {
      tabbedPane.dragGlassPane.setVisible(false);
      tabbedPane.dragGlassPane.setImage((BufferedImage) null);
    }
  }

  @Override
  public final void dropActionChanged(DragSourceDragEvent e) {
  }
}
