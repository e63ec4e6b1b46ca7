/*
 * Paints a tab as a fill inset three pixels and, when a border color is set, lines on its top,
 * bottom and left sides only, so the right edge gets no line.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Painter for the highlight tab style. The right border is not painted. */
final class TabFillPainter2 extends ComponentPainter {
  private Color fillColor, borderColor;

  TabFillPainter2(Color fillColor) { this(fillColor, null); }
  TabFillPainter2(Color fillColor, Color borderColor) {
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Paint fill
    g.setColor(fillColor);
    // For h=20 the fill covers rows 3–16, the top line row 2, the bottom line row 17 and the left
    // line column 2 over rows 2–16; with no border color only this fill is drawn.
    g.fillRect(3, 3, w - 1, h - 6);

    if (borderColor != null) {
      // Paint borders
      g.setColor(borderColor);
      // Top
      g.drawLine(2, 2, w - 1, 2);
      // Bottom
      g.drawLine(2, h - 3, w - 1, h - 3);
      // Left
      g.drawLine(2, 2, 2, h - 4);
    }
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
