package com.melsanex.common.ui.dock;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import multisplit.Divider;

/** Paints dividers as solid blocks: the normal colour, or the drag colour while one is being dragged. */
public final class SolidTabBackground extends DockRenderer {
  private final Color color;
  private final Color dragColor;

  public SolidTabBackground(Color color, Color dragColor) {
    this.color = color;
    this.dragColor = dragColor;
  }

  @Override
  public final void paint(Graphics g, Divider divider) {
    boolean dragged = owner != null && divider == owner.getDragDivider();
    g.setColor(dragged ? dragColor : color);
    ((Graphics2D) g).fill(divider.getBounds());
  }
}
