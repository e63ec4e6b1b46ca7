package com.melsanex.common.ui.dock;

import java.awt.Graphics;

import multisplit.Divider;

/**
 * Paints the dividers of a dock home's pages as plain gaps in the panel background; while a
 * divider is dragged without live resize, its drop position shows as a translucent block.
 */
public final class BorderPainter extends DockRenderer {
  @Override
  public final void paint(Graphics g, Divider divider) {
    boolean dragged = owner != null && divider == owner.getDragDivider() && !owner.isLiveResize();
    g.setColor(dragged ? DockThemeStyles.getTranslucentBorder() : DockThemeStyles.getPanelBackground());
    ((java.awt.Graphics2D) g).fill(divider.getBounds());
  }
}
