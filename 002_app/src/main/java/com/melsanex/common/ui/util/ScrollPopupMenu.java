/*
 * A JPopupMenu whose child at index 0 is a hidden vertical scroll bar. Once the number of items
 * exceeds visibleRowCount, the bar is shown. show() then sizes the popup to the first
 * visibleRowCount rows and sets the bar's range to the full height of all rows. The layout uses
 * the bar's value to shift the rows.
 */
package com.melsanex.common.ui.util;

import java.awt.Adjustable;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;

public class ScrollPopupMenu extends JPopupMenu {
  /**
   * The number of rows that fit before scrolling starts; the default is 25.
   */
  private int visibleRowCount = 25;
  private JScrollBar scrollBar;

  public ScrollPopupMenu() {
    this(null);
  }

  /**
   * rowCount is set after the scroll bar has been added, so the scroll bar's own add is checked
   * against the default of 25.
   */
  public ScrollPopupMenu(int rowCount) {
    this(null);
    visibleRowCount = rowCount;
  }

  private ScrollPopupMenu(String label) {
    super(null);
    setLayout(new ScrollPopupMenu$ScrollPopupMenuLayout());
    super.add(getScrollBar());
    addMouseWheelListener(new ScrollPopupMenuWheelListener(this));
  }

  /**
   * Creates the bar on first use with an adjustment listener, hidden.
   */
  protected final JScrollBar getScrollBar() {
    if (scrollBar == null) {
      scrollBar = new JScrollBar(Adjustable.VERTICAL);
      scrollBar.addAdjustmentListener(new ScrollPopupMenuAdjustmentListener(this));
      scrollBar.setVisible(false);
    }
    return scrollBar;
  }

  /**
   * Clips to the area between the top and bottom insets, so rows shifted out of view do not draw
   * over the border.
   */
  @Override
  public void paintChildren(Graphics g) {
    Insets insets = getInsets();
    g.clipRect(insets.left, insets.top, getWidth(), getHeight() - insets.top - insets.bottom);
    super.paintChildren(g);
  }

  /**
   * Subtracts 1 so the scroll bar is not counted. With 25 rows the bar stays hidden; adding the
   * 26th row shows it.
   */
  @Override
  protected void addImpl(Component comp, Object constraints, int index) {
    super.addImpl(comp, constraints, index);
    if (visibleRowCount < getComponentCount() - 1)
      getScrollBar().setVisible(true);
  }

  @Override
  public void remove(int index) {
    // Callers pass item indices, so index 0 is the first item; adding 1 skips the scroll bar at
    // index 0.
    super.remove(index + 1);
    if (visibleRowCount >= getComponentCount() - 1)
      getScrollBar().setVisible(false);
  }

  /**
   * Sizing happens only while the bar is visible; otherwise the normal popup sizing applies.
   */
  @Override
  public void show(Component source, int x, int y) {
    JScrollBar sb = getScrollBar();
    if (sb.isVisible()) {
      int visibleRowHeight = 0;
      int totalRowHeight = 0;
      int rowCount = 0;
      // The height of the first row becomes the unit increment for one scroll step.
      int rowHeight = -1;
      int maxWidth = 0;
      for (Component c : getComponents()) {
        if (c instanceof JScrollBar)
          continue;
        Dimension d = c.getPreferredSize();
        maxWidth = Math.max(maxWidth, d.width);
        if (rowHeight < 0)
          rowHeight = d.height;
        if (rowCount++ < visibleRowCount) 
          visibleRowHeight += d.height;
        totalRowHeight += d.height;
      }
      Insets insets = getInsets();
      int chromeWidth = insets.left + insets.right;
      int chromeHeight = insets.top + insets.bottom;
      sb.setUnitIncrement(rowHeight);
      sb.setBlockIncrement(visibleRowHeight);
      // Example: 30 rows of 20 pixels, visibleRowCount 25 and 2-pixel insets give value 0, extent
      // 504, min 0 and max 604.
      sb.setValues(0, chromeHeight + visibleRowHeight, 0, chromeHeight + totalRowHeight);
      int width = maxWidth + sb.getPreferredSize().width + chromeWidth;
      // The width adds room for the scroll bar, so rows are not narrowed below their preferred
      // width.
      setPopupSize(new Dimension(width, chromeHeight + visibleRowHeight));
    }
    super.show(source, x, y);
  }

}
