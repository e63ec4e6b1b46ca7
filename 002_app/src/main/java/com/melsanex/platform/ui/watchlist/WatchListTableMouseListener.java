package com.melsanex.platform.ui.watchlist;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.Ticker;

/**
 * Listens for mouse events on a watch-list table panel.
 * Handles double-click to open the clicked ticker, single-click on an already
 * selected row, and right-click (or popup-trigger) to show the context menu.
 */
final class WatchListTableMouseListener extends MouseAdapter {

  /** Reference to the owning panel that delegates actual work to these methods. */
  private WatchListTablePanel panel;

  /**
   * Constructs a listener bound to the given panel.
   *
   * @param panel the panel whose table will be watched
   */
  WatchListTableMouseListener(WatchListTablePanel panel) {
    this.panel = panel;
  }

  /**
   * Called when a mouse button is released.
   * Single left-click: if the clicked row is currently selected, rebuilds the panel's view.
   * Double left-click: opens the ticker at the clicked point.
   * Popup-trigger (right-click on most platforms): shows the right-click context menu.
   *
   * @param e the mouse event
   */
  @Override
  public final void mouseReleased(MouseEvent e) {

    // The double-click branch is tested first. The first release of a double click arrives with a
    // click count of 1 and goes to the single-click branch.
    if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
      // Double click: open the ticker under the mouse
      Ticker t = panel.getTickerAt(e.getPoint());
      // Unlike the other two branches, this one does no row check before passing the ticker on.
      panel.openTicker(t);

    } else if (e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e)
        && !e.isShiftDown() && !e.isControlDown()) {
      // Single click without modifier keys: when the row was already selected,
      // rebuild the view
      int row = panel.table.rowAtPoint(e.getPoint());
      // rowAtPoint returns -1 outside any row, so this check keeps isRowSelected from getting a
      // negative index.
      if (row >= 0 && panel.table.isRowSelected(row)) {
        panel.rebuildView();
      }

    } else if (ComponentFactory.isPopupTrigger(e)) {
      // Right-click or equivalent popup gesture: display the context menu
      Point pt = e.getPoint();
      // In editable mode the selection is left as it is, and the popup shows even outside a row.
      if (!panel.isEditable()) {
        int row = panel.table.rowAtPoint(pt);
        // Ignore right-clicks outside of any row
        if (row == -1) return;
        // If the clicked row is not part of the selection, replace the selection with it
        if (!CommonUtils.contains(row, panel.table.getSelectedRows()))
          panel.table.setRowSelectionInterval(row, row);
      }
      panel.showPopupMenu(e);
    }
  }
}
