/*
 * Lays out and repaints the scroll popup menu each time its scroll bar value changes.
 */
package com.melsanex.common.ui.util;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

final class ScrollPopupMenuAdjustmentListener implements AdjustmentListener {

  private ScrollPopupMenu menu;

  ScrollPopupMenuAdjustmentListener(ScrollPopupMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void adjustmentValueChanged(AdjustmentEvent e) {
    menu.doLayout();
    menu.repaint();
  }
}
