/*
 * Draws a filled 6 by 6 circle in the constructor's color near the component's center, skipping
 * components placed in a menu bar.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

final class DotPainter extends ComponentPainter
{

   DotPainter(Win8BlackTheme theme, Color color)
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
         // For width 20 and height 16 the top-left corner is (8, 5), so the circle is centered at
         // (11, 8), one pixel right of the midpoint.
         g.fillOval(width / 2 - 2, height / 2 - 3, 6, 6);
      }
   }

   private Color _color;
}
