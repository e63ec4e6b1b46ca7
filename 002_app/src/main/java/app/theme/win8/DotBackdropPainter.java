/*
 * Draws a filled 6 by 6 circle near the center of a component, unless the component's parent is a
 * menu bar.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

final class DotBackdropPainter extends ComponentPainter
{
   DotBackdropPainter(Win8BlackTheme theme, Color color)
   {
      _color = color;
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent comp, int width, int height)
   {
      if (!(comp.getParent() instanceof JMenuBar))
      {
         UiUtil.applyQualityHints(g);
         g.setColor(_color);
         // Offsets of -2 and -3 from the midpoint; for width 20 and height 16 the circle's box is
         // x 8..14, y 5..11, centered at (11, 8).
         g.fillOval(width / 2 - 2, height / 2 - 3, 6, 6);
      }
   }

   private Color _color;
}
