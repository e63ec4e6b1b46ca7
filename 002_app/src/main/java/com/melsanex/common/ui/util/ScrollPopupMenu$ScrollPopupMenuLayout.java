/*
 * Lays out a popup as a vertical stack of its visible children, each at full width and preferred
 * height. A visible JScrollBar child is docked on the right edge. The rows are shifted up by the
 * scroll bar's value, which makes the scroll bar position act as the scroll offset.
 */
package com.melsanex.common.ui.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JScrollBar;

public class ScrollPopupMenu$ScrollPopupMenuLayout implements LayoutManager {
  protected ScrollPopupMenu$ScrollPopupMenuLayout() {
  }

  /**
   * Empty because every layout pass reads the children straight from the parent.
   */
  @Override
  public void addLayoutComponent(String s, Component c) {
  }

  @Override
  public void removeLayoutComponent(Component c) {
  }

  /**
   * Uses the widest row and the sum of row heights plus the top and bottom insets. The height is
   * capped at the visible scroll bar's visible amount: 30 rows of 20 pixels with 2-pixel insets
   * give 604, capped to 504.
   */
  @Override
  public Dimension preferredLayoutSize(Container parent) {
    int maxHeight = Integer.MAX_VALUE;
    Dimension preferredSize = new Dimension();
    for (Component c : parent.getComponents()) {
      if (!c.isVisible())
        continue;
      if (c instanceof JScrollBar) 
        maxHeight = ((JScrollBar)c).getVisibleAmount();
      else {
        Dimension d = c.getPreferredSize();
        preferredSize.width = Math.max(preferredSize.width, d.width);
        preferredSize.height += d.height;
      }
    }
    Insets insets = parent.getInsets();
    preferredSize.height = Math.min(preferredSize.height + insets.top + insets.bottom, maxHeight);
    return preferredSize;
  }

  /**
   * Same rules as preferredLayoutSize, but using each row's minimum size.
   */
  @Override
  public Dimension minimumLayoutSize(Container parent) {
    int maxHeight = Integer.MAX_VALUE;
    Dimension minimumSize = new Dimension();
    for (Component c : parent.getComponents()) {
      if (!c.isVisible())
        continue;
      if (c instanceof JScrollBar) 
        maxHeight = ((JScrollBar)c).getVisibleAmount();
      else {
        Dimension d = c.getMinimumSize();
        minimumSize.width = Math.max(minimumSize.width, d.width);
        minimumSize.height += d.height;
      }
    }
    Insets insets = parent.getInsets();
    minimumSize.height = Math.min(minimumSize.height + insets.top + insets.bottom, maxHeight);
    return minimumSize;
  }

  /**
   * The first pass places the scroll bar and narrows the row width. The second pass stacks the
   * rows starting above the top by the scroll value.
   */
  @Override
  public void layoutContainer(Container parent) {
    Insets insets = parent.getInsets();
    int width = parent.getWidth() - insets.left - insets.right;
    int height = parent.getHeight() - insets.top - insets.bottom;
    int x = insets.left;
    int y = insets.top;
    int viewPosition = 0;
    for (Component c : parent.getComponents()) {
      if (c instanceof JScrollBar && c.isVisible()) {
        JScrollBar sb = (JScrollBar)c;
        Dimension preferredSize = sb.getPreferredSize();
        sb.setBounds(x + width - preferredSize.width, y, preferredSize.width, height);
        width -= preferredSize.width;
        // With no visible scroll bar, the offset stays 0.
        viewPosition = sb.getValue();
      }
    }
    // With a value of 60, the first row starts 60 pixels above the top inset;
    // ScrollPopupMenu.paintChildren clips the part that falls outside.
    y -= viewPosition;
    for (Component c : parent.getComponents()) {
      if (c instanceof JScrollBar || !c.isVisible())
        continue;
      Dimension preferredSize = c.getPreferredSize();
      c.setBounds(x, y, width, preferredSize.height);
      y += preferredSize.height;
    }
  }

}
