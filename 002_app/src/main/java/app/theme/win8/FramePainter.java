/*
 * Paints a framed panel: a fixed gray interior inside a one-pixel outline in a lighter fixed gray.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class FramePainter extends ComponentPainter
{
   FramePainter(Win8BlackTheme t)
   {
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
      g.setColor(new Color(60, 60, 60));
      // Inset by one pixel on each side, so it fills exactly the area inside the outline drawn
      // next.
      g.fillRect(1, 1, w - 2, h - 2);

      // Border.
      g.setColor(new Color(90, 90, 90));
      // drawRect with w - 1 and h - 1 lands on the outermost row and column of pixels.
      g.drawRect(0, 0, w - 1, h - 1);
   }
}
