/*
 * A non-opaque Swing border that draws a title string above a 2-pixel horizontal rule. It reserves
 * top space of the font height plus 12 pixels, 7 pixels on each side and 5 at the bottom.
 */
package com.melsanex.common.ui.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.border.Border;

import app.layout.UiUtil;

public class MTitledBorder implements Border {
  private String title;
  private Font font;
  private int titleHeight;
  private Insets insets;
  private Color titleColor;
  private Color lineColor;

  public MTitledBorder(String title, Font font, Color titleColor, Color lineColor) {
    this.title = title;
    this.font = font;
    this.titleColor = titleColor;
    this.lineColor = lineColor;
    // With a font height of 16, titleHeight is 28, and the rule is drawn at y + 21, inside the top
    // inset.
    titleHeight = UiUtil.getFontMetrics(font).getHeight() + 12;
    insets = new Insets(titleHeight, 7, 5, 7);
  }

  /**
   * Paints on a copy of the Graphics, so the font, colour and stroke changes do not leak to the
   * component; the copy is disposed at the end.
   */
  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    Graphics2D g2d = (Graphics2D) g.create();

    g2d.setFont(font);
    g2d.setColor(titleColor);

    FontMetrics fm = g2d.getFontMetrics();
    int h = fm.getAscent();
    g2d.drawString(title, x + 8, y + h + 2);

    g2d.setColor(lineColor);
    g2d.setStroke(new BasicStroke(2));
    g2d.drawLine(x + 7, y + titleHeight - 7, x + width - 14, y + titleHeight - 7);

    g2d.dispose();
  }

  /**
   * Returns the same shared Insets instance on every call, so callers must not modify it.
   */
  @Override
  public Insets getBorderInsets(Component c) {
    return insets;
  }

  @Override
  public boolean isBorderOpaque() {
    return false;
  }
}
