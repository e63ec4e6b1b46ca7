/*
 * Draws a two-pixel horizontal rule across the vertical middle of a component, a gray line above a
 * black one, inset 2 px at each end.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class GridLinePainter extends ComponentPainter
{
   GridLinePainter(Win8BlackTheme t)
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
      g.setColor(new Color(90, 90, 90));
      g.drawLine(2, h / 2, w - 2, h / 2);

      g.setColor(new Color(0, 0, 0));
      // Sits just below the gray line; for h = 9 the two lines are at rows 4 and 5.
      g.drawLine(2, h / 2 + 1, w - 2, h / 2 + 1);
   }
}
