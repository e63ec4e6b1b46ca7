package com.melsanex.common.ui.dock;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * A tab that has no component of its own: its host strip lays it out at an offset and paints it.
 * It shows an optional icon, the title and, when the theme has them, a close button at its right
 * end. The selected tab is painted in full, the others compact.
 */
abstract class PaintedTab {
  private static final int PAD = 8, GAP = 4, CLOSE = 12;

  Point offset = new Point(0, 0);
  /** The close button in tab coordinates; null when the tab has none. */
  Rectangle closeArea;
  private int width;
  private boolean hover, closeHover, selected;

  /** The strip the tab is painted on. */
  public abstract JComponent getComponent();
  public abstract int getTabHeight();
  abstract String getTitle();
  abstract Icon getIcon();

  /** The owner marks the tab of its selected dockable or front page. */
  public final boolean isSelected() { return selected; }
  public final void setSelected(boolean selected) { this.selected = selected; }
  public final int getTabWidth() { return width; }
  public final Point getOffset() { return offset; }
  public final void setOffset(Point offset) { this.offset = offset; }

  /** Measures the tab from its icon, title and close button. */
  public final void layout() {
    FontMetrics fm = getComponent().getFontMetrics(DockThemeStyles.getDefaultFont());
    Icon icon = getIcon();
    int w = PAD + (icon == null ? 0 : icon.getIconWidth() + GAP) + fm.stringWidth(getTitle()) + PAD;
    closeArea = null;
    if (DockThemeStyles.isTabCloseButtons()) {
      closeArea = new Rectangle(w - PAD + GAP, (getTabHeight() - CLOSE) / 2, CLOSE, CLOSE);
      w += CLOSE + GAP;
    }
    width = w;
  }

  /** The point is in strip coordinates. */
  public final boolean containsTab(Point p) {
    return p != null && new Rectangle(offset.x, offset.y, width, getTabHeight()).contains(p);
  }

  public final boolean containsCloseButton(Point p) {
    return closeArea != null && containsTab(p) && closeArea.contains(p.x - offset.x, p.y - offset.y);
  }

  /** Records whether the pointer is over the tab and over its close button; true when that changed. */
  public final boolean updateHover(boolean inTab, boolean inClose) {
    boolean changed = inTab != hover || inClose != closeHover;
    hover = inTab;
    closeHover = inClose;
    return changed;
  }

  public final void paint(Graphics2D g) {
    if (isSelected()) paintFull(g, offset);
    else paintCompact(g, offset);
  }

  /** Paints the tab as the selected one, with its background, at the given point. */
  public final void paintFull(Graphics2D g, Point at) {
    g.setColor(DockThemeStyles.getTabSelectedBackground());
    g.fillRect(at.x, at.y, width, getTabHeight());
    g.setColor(DockThemeStyles.getActiveTabBorder());
    g.drawRect(at.x, at.y, width - 1, getTabHeight() - 1);
    paintContent(g, at, true);
  }

  /** Paints the tab as an unselected one: only a hover background and a separator at its right. */
  public final void paintCompact(Graphics2D g, Point at) {
    if (hover) {
      g.setPaint(DockThemeStyles.getHoverPaint());
      g.fillRect(at.x, at.y, width, getTabHeight());
    }
    g.setPaint(DockThemeStyles.getTabSeparatorPaint());
    g.fillRect(at.x + width - 1, at.y + 4, 1, Math.max(0, getTabHeight() - 8));
    paintContent(g, at, false);
  }

  private void paintContent(Graphics2D g, Point at, boolean selected) {
    int h = getTabHeight(), x = at.x + PAD;
    Icon icon = getIcon();
    if (icon != null) {
      icon.paintIcon(getComponent(), g, x, at.y + (h - icon.getIconHeight()) / 2);
      x += icon.getIconWidth() + GAP;
    }
    g.setFont(DockThemeStyles.getDefaultFont());
    g.setColor(selected ? DockThemeStyles.getTextColorSelected() : hover ? DockThemeStyles.getTabTextColorHover() : DockThemeStyles.getTabTextColor());
    FontMetrics fm = g.getFontMetrics();
    g.drawString(getTitle(), x, at.y + (h - fm.getHeight()) / 2 + fm.getAscent());
    if (closeArea != null) {
      Image img = selected ? (closeHover ? DockThemeStyles.getCloseTabHoverImage() : DockThemeStyles.getCloseTabPrimaryImage())
          : (closeHover ? DockThemeStyles.getCloseTabInactiveHoverImage() : DockThemeStyles.getCloseTabInactiveImage());
      if (img != null) g.drawImage(img, at.x + closeArea.x, at.y + closeArea.y, CLOSE, CLOSE, null);
    }
  }
}
