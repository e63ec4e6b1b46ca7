/*
 * Fills the entire component area with the single color passed to the constructor.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class FillPainter extends ComponentPainter
{
   FillPainter(Win8BlackTheme theme, Color color)
   {
      _color = color;
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      // The data must be a JComponent; the cast throws ClassCastException otherwise.
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      g.setColor(_color);
      g.fillRect(0, 0, w, h);
   }

   private Color _color;
}
