package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Fills a rectangle and draws its outline, each only if a color is set. */
final class FillOutlinePainter2 extends ComponentPainter {
  private Color fillColor, borderColor;

  FillOutlinePainter2(Color fillColor, Color borderColor) {
    this.fillColor = fillColor;
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Paint fill
    if (fillColor != null) {
      // A null fill leaves the parent background showing. The outline can still be drawn alone.
      g.setColor(fillColor);
      g.fillRect(0, 0, w, h - 1);
    }

    // Paint outline
    if (borderColor != null) {
      // Drawn after the fill so the outline is never covered by it.
      g.setColor(borderColor);
      g.drawRect(0, 0, w - 1, h - 1);
    }
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
