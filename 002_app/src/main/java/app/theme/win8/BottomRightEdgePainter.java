/*
 * Fills a block and draws lines along its bottom and right sides, leaving two-pixel strips past
 * those lines unpainted; paint casts its argument to JComponent and hands over to paintComponent.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Fills the area and draws its bottom and right edges. */
final class BottomRightEdgePainter extends ComponentPainter {
  private Color fillColor, borderColor;

  BottomRightEdgePainter(Color fillColor, Color borderColor) {
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Paint fill
    g.setColor(fillColor);
    g.fillRect(0, 0, w - 3, h - 3);

    // Draw lines
    g.setColor(borderColor);
    // For w=10 and h=8 the fill covers x 0–6 and y 0–4, this line sits at y=5 and the next at x=7,
    // so columns 8–9 and rows 6–7 stay untouched.
    g.drawLine(0, h - 3, w - 3, h - 3);
    g.drawLine(w - 3, 0, w - 3, h - 3);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
