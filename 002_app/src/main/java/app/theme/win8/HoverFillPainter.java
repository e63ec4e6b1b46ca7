/*
 * Fills the whole component area with a single color set here rather than passed in.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class HoverFillPainter extends ComponentPainter
{

   HoverFillPainter(Win8BlackTheme theme)
   {
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      // Casts the data to JComponent; any other type throws ClassCastException.
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      g.setColor(new Color(28, 151, 234));
      g.fillRect(0, 0, w, h);
   }
}
