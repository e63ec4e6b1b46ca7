package app.theme.win8;

import app.layout.ComponentPainter;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/** Simple painter that fills the area black and draws an outline around it. */
final class OutlinedBoxPainter extends ComponentPainter {
  private Color borderColor;

  OutlinedBoxPainter(Win8BlackTheme owner, Color borderColor) {
    this.borderColor = borderColor;
  }

  @Override
  public final void paintComponent(
    Graphics2D g, JComponent c, int w, int h
  ) {
    // Fill black
    g.setColor(new Color(0, 0, 0));
    // The fill is black whatever borderColor is.
    g.fillRect(1, 1, w - 2, h - 2);

    // Draw outline
    g.setColor(borderColor);
    // Drawn last so the outline covers the fill's edge. It spans x 0 to w-1 and y 0 to h-1.
    g.drawRect(0, 0, w - 1, h - 1);
  }

  @Override
  public final void paint(
    Graphics2D g, Object c, int w, int h
  ) { this.paintComponent(g, (JComponent )c, w, h); }
}
