/*
 * Paints a fixed-thickness tab filled with a gradient, with a text label and an embedded close
 * button, laid out either along the top (horizontal) or down the side (vertical). setHorizontal
 * picks the size limits and the gradient. paintComponent fills the whole area and then draws the
 * text straight or rotated, and doLayout puts the close button in a corner. Once close() drops the
 * button, doLayout returns at once and positions nothing.
 */
package com.melsanex.common.ui.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import com.melsanex.common.HttpUtil;

/**
 * Provides a folder style tab that can be styled and can paint itself either horizontal or vertically.
 */
public class FolderTab extends JComponent {
  /**
   * Thickness of the tab in pixels. Both gradients below read it when the class loads, so a later
   * change affects sizes but not the gradients.
   */
  public static int tabSize = 20;
  private static Paint topGradient = new LinearGradientPaint(0f, 0f, 0f, tabSize, new float[]{ 0f, .4f, 1f }, new Color[]{ new Color(255, 255, 255), new Color(228, 228, 228), new Color(180, 186, 184) });
  private static Paint sideGradient = new LinearGradientPaint(0f, 0f, tabSize, 0f, new float[]{ 0f, .4f, 1f }, new Color[]{ new Color(255, 255, 255), new Color(228, 228, 228), new Color(180, 186, 184) });

  public FolderTab() {
    setLayout(null);
    text = "";
    font = HttpUtil.getArialFont();
    setBorder(BorderFactory.createEmptyBorder());

    closeButton = new CloseButton();
    add(closeButton);
    setHorizontal(true);

    // setHorizontal has already set a 30-pixel minimum width, and this replaces it with zero.
    setMinimumSize(new Dimension(0, tabSize));
    setPreferredSize(new Dimension(0, tabSize));
  }

  final public void close() {
    if (closeButton != null) closeButton.clearCloseAction();
    closeButton = null;
  }

  final public void setFillPaint(final Paint paint) {
    this.fillPaint = paint;
  }

  final public void setTextPaint(final Paint paint) {
    this.textPaint = paint;
  }

  final public void setText(final String newText) {
    this.text = newText;
  }

  final public CloseButton getCloseButton() {
    return closeButton;
  }

  @Override
  protected void paintComponent(final Graphics graphics) {
    final Graphics2D g2d = (Graphics2D) graphics;

    int height = getBounds().height;
    int width = getBounds().width;

    Paint paint = g2d.getPaint();
    g2d.setPaint(fillPaint);
    g2d.fillRect(0, 0, getWidth(), getHeight());
    g2d.setPaint(paint);

    if (horizontal) {

      if (getWidth() >= 60) {
        g2d.setPaint(textPaint);
        g2d.setFont(font);
        // Calculate location of text
        int yloc;
        int fontHeight = g2d.getFontMetrics().getAscent();
        // Centers the ascent within the height, one pixel up. With height 20 and ascent 12 the
        // baseline is 20 - 4 - 1 = 15.
        yloc = height - ((height - fontHeight) / 2) - 1;
        g2d.drawString(text, 5, yloc);
      }
    }
    else if (getHeight() >= 40) {// vertical
      // Draws on a copy so the translate and rotate do not leak into the caller's graphics, and
      // the copy is disposed after drawing.
      Graphics2D g = (Graphics2D) g2d.create();
      AffineTransform trans = new AffineTransform();
      g.setPaint(textPaint);
      g.setFont(font);

      FontMetrics fm = g.getFontMetrics();

      // Puts the origin near the bottom, roughly centered across the width, and the minus
      // quarter-turn rotation makes the text read bottom to top. With width 20 and ascent 12 the
      // origin is x = 10 + 6 - 2 = 14, y = height - 5.
      trans.setToTranslation(width / 2 + fm.getAscent() / 2 - 2, height - 5);
      g.transform(trans);
      trans.setToRotation(-Math.PI / 2.);
      g.transform(trans);
      g.drawString(text, 0, 0);
      g.dispose();
    }

  }

  @Override
  public void doLayout() {
    if (closeButton == null) return;
    super.doLayout();
    Dimension d = getSize();
    // The button is 16 by 16. In a horizontal tab it sits 20 pixels from the right edge and
    // centered vertically, so a 200 by 20 tab puts it at (180, 2). In a vertical tab it sits at
    // (3, 3).
    closeButton.setSize(16, 16);
    Dimension d2 = closeButton.getSize();
    if (horizontal) closeButton.setLocation(d.width - 20, (d.height - 16) / 2);
    else closeButton.setLocation(3, 3);
  }

  final public void setHorizontal(final boolean horizontal) {
    this.horizontal = horizontal;
    if (this.horizontal) {
      this.setMaximumSize(new Dimension(Short.MAX_VALUE, tabSize));
      this.setMinimumSize(new Dimension(30, tabSize));
      this.fillPaint = topGradient;
    }
    else {//vertical
      this.setMaximumSize(new Dimension(tabSize, Short.MAX_VALUE));
      this.setMinimumSize(new Dimension(tabSize, 30));
      this.fillPaint = sideGradient;

    }
  }

  private Paint textPaint = Color.BLACK;
  private String text;
  private Font font;
  private CloseButton closeButton;
  private boolean horizontal;
  private Paint fillPaint;
}
