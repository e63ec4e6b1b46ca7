/*
 * Paints an inset filled box and then a one-pixel outline around it, using the two colors given at
 * construction.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class BoxOutlinePainter extends ComponentPainter
{
   BoxOutlinePainter(Win8BlackTheme theme, Color fillColor, Color borderColor)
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
      // Must come before the outline, or the fill would cover it; for w = 20, h = 10 it spans x
      // 2..16 and y 2..7.
      g.fillRect(2, 2, w - 5, h - 4);

      // Border.
      g.setColor(_borderColor);
      // With the same size arguments drawRect reaches one pixel further, to x 17 and y 8 in that
      // example, framing the fill.
      g.drawRect(2, 2, w - 5, h - 4);
   }

   private Color _fillColor, _borderColor;
}
