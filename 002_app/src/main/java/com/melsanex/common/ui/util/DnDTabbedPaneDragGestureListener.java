/*
 * Starts a tab drag when a drag gesture begins over a tab, recording which tab is dragged on the
 * pane for the source and drop listeners to read.
 */
package com.melsanex.common.ui.util;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.InvalidDnDOperationException;

final class DnDTabbedPaneDragGestureListener implements DragGestureListener {

  private DnDTabbedPane pane;
  private Transferable transferable;
  private DragSourceListener listener;

  DnDTabbedPaneDragGestureListener(DnDTabbedPane pane,
    Transferable transferable, DragSourceListener listener) {
    this.pane = pane;
    this.transferable = transferable;
    this.listener = listener;
  }

  @Override
  public final void dragGestureRecognized(DragGestureEvent e) {
    Point tabPt = e.getDragOrigin();
    // indexAtLocation gives -1 when the origin is not over a tab, so gestures in empty tab space
    // or over content start no drag.
    pane.dragTabIndex = pane.indexAtLocation(tabPt.x, tabPt.y);
    if (pane.dragTabIndex < 0) return;

    // The glass pane is set up from the drag origin before the drag starts, so it is ready when
    // the first drag events arrive.
    pane.initGlassPane(e.getComponent(), e.getDragOrigin());
    try {
      e.startDrag(DragSource.DefaultMoveDrop,
        transferable, listener);
    }
    catch (InvalidDnDOperationException idoe) {
      // startDrag throws this when a drag is already running or cannot start; the error is only
      // printed and dragTabIndex stays set.
      idoe.printStackTrace();
    }
  }
}
