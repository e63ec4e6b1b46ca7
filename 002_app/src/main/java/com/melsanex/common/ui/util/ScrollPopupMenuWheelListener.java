/*
 * Turns wheel motion into scroll bar movement for the popup menu.
 */
package com.melsanex.common.ui.util;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JScrollBar;

/**
 * Scrolls the popup menu's scroll bar with the mouse wheel
 */
final class ScrollPopupMenuWheelListener implements MouseWheelListener {
  private ScrollPopupMenu menu;

  ScrollPopupMenuWheelListener(ScrollPopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void mouseWheelMoved(MouseWheelEvent e) {
    JScrollBar scrollBar = menu.getScrollBar();
    int scroll = 0;
    if (e.getScrollType() == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
      // Unit scrolling moves by units times the unit increment: 3 units with an increment of 16
      // moves by 48.
      scroll = e.getUnitsToScroll() * scrollBar.getUnitIncrement();
    }
    else {
      // Block scrolling moves one block increment per event, up for negative rotation and down
      // otherwise.
      scroll = (e.getWheelRotation() < 0 ? -1 : 1) * scrollBar.getBlockIncrement();
    }
    scrollBar.setValue(scrollBar.getValue() + scroll);
    // Consuming the event keeps enclosing components from scrolling as well.
    e.consume();
  }
}
