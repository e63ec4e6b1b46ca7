/*
 * Fills an inset band of a component with the constructor's color, with 3 px free on the top and
 * right and 2 px on the bottom.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class TabFillPainter3 extends ComponentPainter
{
   TabFillPainter3(Win8BlackTheme theme, Color color)
   {
      _color = color;
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      g.setColor(_color);
      // For w = 40, h = 24 the band spans x 0..36 and y 3..21.
      g.fillRect(0, 3, w - 3, h - 5);
   }

   private Color _color;
}
