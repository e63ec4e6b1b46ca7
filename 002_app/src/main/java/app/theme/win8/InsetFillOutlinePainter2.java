package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Simple painter that fills a rectangle and draws its outline. Padded by 1px. */
final class InsetFillOutlinePainter2 extends ComponentPainter {
  private Color fillColor, borderColor;

  /**
   * Leaves the outline null, so only the fill is painted.
   */
  InsetFillOutlinePainter2(Color fillColor) { this(fillColor, null); }
  InsetFillOutlinePainter2(Color fillColor, Color borderColor) {
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Fill if needed
    if (fillColor != null) {
      g.setColor(fillColor);
      g.fillRect(1, 1, w - 2, h - 2);
    }

    // Draw outlines if needed
    if (borderColor != null) {
      // Shares the origin (1,1) with the fill, leaving a 1 px margin on top and left. drawRect
      // reaches x w-1, one pixel past the fill's right edge.
      g.setColor(borderColor);
      g.drawRect(1, 1, w - 2, h - 2);
    }
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
