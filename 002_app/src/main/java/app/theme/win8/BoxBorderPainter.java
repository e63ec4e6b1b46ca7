/*
 * Paints a filled box inset from the component edges and then outlines it, both in colors fixed at
 * construction.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class BoxBorderPainter extends ComponentPainter
{
   BoxBorderPainter(Win8BlackTheme theme, Color fillColor, Color borderColor)
   {
      _fillColor = fillColor;
      _borderColor = borderColor;
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      // Interior.
      g.setColor(_fillColor);
      // Filled first so the outline drawn next stays on top; for w = 20, h = 10 the fill covers x
      // 2..16 and y 2..7.
      g.fillRect(2, 2, w - 5, h - 4);

      // Border.
      g.setColor(_borderColor);
      // drawRect spans one pixel more than fillRect of the same size, so here the outline reaches
      // x 17 and y 8 and encloses the fill.
      g.drawRect(2, 2, w - 5, h - 4);
   }

   private Color _fillColor, _borderColor;
}
