/*
 * Paints a thin horizontal accent strip near the bottom edge of a component, in one fixed color.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class AccentBarPainter extends ComponentPainter
{
   AccentBarPainter(Win8BlackTheme t)
   {
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      // The data object must be a JComponent, or this cast throws ClassCastException.
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      g.setColor(new Color(0, 122, 204));
      // Two pixels tall, inset 3 px at each side and starting 4 px above the bottom; for h = 30 it
      // covers rows 26 and 27.
      g.fillRect(3, h - 4, w - 6, 2);
   }
}
