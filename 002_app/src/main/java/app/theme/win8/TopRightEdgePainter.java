/*
 * Fills a block starting at y=2 and draws lines along its top and right sides, leaving rows 0–1
 * and the two rightmost columns unpainted.
 */
package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

final class TopRightEdgePainter extends ComponentPainter {
  private Color fillColor, borderColor;

  TopRightEdgePainter(Color fillColor, Color borderColor) {
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Paint fill
    g.setColor(fillColor);
    g.fillRect(0, 2, w - 3, h - 1);

    // Draw lines
    g.setColor(borderColor);
    g.drawLine(0, 2, w - 3, 2);
    // For w=10 the fill spans x 0–6 and this line sits at x=7, so columns 8–9 stay untouched.
    g.drawLine(w - 3, 2, w - 3, h - 1);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
