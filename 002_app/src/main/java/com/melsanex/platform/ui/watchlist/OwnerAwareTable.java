/*
 * Table for one watch-list group that adjusts the selection on plain left-button presses before
 * normal JTable mouse handling runs. The press is passed to JTable afterwards in every case.
 */
package com.melsanex.platform.ui.watchlist;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

final class OwnerAwareTable extends JTable {

  private WatchListGroup group;

  OwnerAwareTable(WatchListGroup watchListGroup, TableModel tm) {
    super(tm);
    this.group = watchListGroup;
  }

  @Override
  protected final void processMouseEvent(MouseEvent e) {
    // Only a left press without Shift or Ctrl is handled here, so range and toggle selection keep
    // the standard behavior.
    if (e.getID() == MouseEvent.MOUSE_PRESSED && SwingUtilities.isLeftMouseButton(e) && !e.isShiftDown() && !e.isControlDown()) {
      Point p = e.getPoint();
      int row = rowAtPoint(p);
      int col = columnAtPoint(p);
      if (row >= 0 && col >= 0) {
        // A press on an unselected cell replaces the selection with that cell. A press inside an
        // already selected row keeps a multi-row selection intact and only asks the group to
        // update its selection state.
        if (!super.isCellSelected(row, col)) {
          changeSelection(row, col, false, false);
        } else {
          if (super.isRowSelected(row)) {
            group.updateSelection();
          }
        }
      }
    }
    super.processMouseEvent(e);
  }
}
