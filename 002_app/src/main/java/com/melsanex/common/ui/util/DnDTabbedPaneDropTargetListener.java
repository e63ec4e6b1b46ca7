/*
 * Receives drops on the tabbed pane: it accepts a drag only while the pane has a dragged tab
 * index, moves the drop line and drag image as the pointer moves, and on drop moves the dragged
 * tab to the target index.
 */
package com.melsanex.common.ui.util;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTabbedPane;

final class DnDTabbedPaneDropTargetListener implements DropTargetListener {
  private DnDTabbedPane pane;

  DnDTabbedPaneDropTargetListener(DnDTabbedPane pane) {
    this.pane = pane;
  }

  @Override
  public final void dragEnter(DropTargetDragEvent e) {
    if (isDragAcceptable(e)) {
      // Accepts with whatever action the user chose, such as move or copy.
      e.acceptDrag(e.getDropAction());
    }
    else {
      e.rejectDrag();
    }
  }

  @Override
  public final void dragExit(DropTargetEvent e
                        ) {
  }

  @Override
  public final void dropActionChanged(DropTargetDragEvent e) {
  }

  @Override
  public final void dragOver(final DropTargetDragEvent e) {
    // Tabs placed LEFT or RIGHT get a horizontal drop line; TOP and BOTTOM a vertical one.
    if (pane.getTabPlacement() != JTabbedPane.TOP && pane.getTabPlacement() != JTabbedPane.BOTTOM) {
      pane.initTargetTopBottomLine(pane.getTargetTabIndex(e.getLocation()));
    }
    else {
      pane.initTargetLeftRightLine(pane.getTargetTabIndex(e.getLocation()));
    }
    // Repaint after each move so the newly placed drop line is drawn.
    pane.repaint();

    if (pane.getDragImageEnabled()) {
      // The glass pane image follows the pointer only when drag images are enabled.
      pane.dragGlassPane.setOffset(e.getLocation());
      pane.dragGlassPane.repaint();
    }
  }

  @Override
  public final void drop(DropTargetDropEvent e) {
    if (isDropAcceptable(e)) {
      // The target index is computed from the drop point here, not taken from the last dragOver,
      // so the tab lands where it is released.
      pane.convertTab(pane.dragTabIndex, pane.getTargetTabIndex(e.getLocation()) );
      // dropComplete tells the drag source whether the drop succeeded; the source listener then
      // clears the drop line and resets dragTabIndex.
      e.dropComplete(true);
    }
    else {
      e.dropComplete(false);
    }
    // Repaints in both cases so that no drop line is left drawn.
    pane.repaint();
  }

  /**
   * Both checks require the first offered flavor to be supported and a dragged tab index of zero
   * or more; this one reads the flavors from the event.
   */
  private boolean isDragAcceptable(DropTargetDragEvent e) {
    Transferable transferable = e.getTransferable();
    if (transferable == null) {
      return false;
    }
    DataFlavor[] flavor = e.getCurrentDataFlavors();
    return (transferable.isDataFlavorSupported(flavor[0]) &&
      (pane.dragTabIndex >= 0));
  }

  private boolean isDropAcceptable(DropTargetDropEvent e) {
    Transferable transferable = e.getTransferable();
    if (transferable == null) {
      return false;
    }
    // This one reads the flavors from the transferable itself, because a drop event is checked
    // after the data has arrived.
    DataFlavor[] flavor = transferable.getTransferDataFlavors();
    return (transferable.isDataFlavorSupported(flavor[0]) &&
      (pane.dragTabIndex >= 0));
  }
}
