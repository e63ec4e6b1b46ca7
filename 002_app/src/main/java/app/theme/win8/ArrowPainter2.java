/*
 * Draws a small filled triangle with its tip toward larger x, placed from half the height and half
 * the width, and draws nothing for components whose parent is a menu bar.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Path2D;

import javax.swing.JComponent;
import javax.swing.JMenuBar;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

final class ArrowPainter2 extends ComponentPainter
{

   ArrowPainter2(Win8BlackTheme theme, Color color)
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
      // Components sitting directly in a JMenuBar get nothing painted.
      if (!(comp.getParent() instanceof JMenuBar))
      {
         // For width 20 and height 16, adjust is 8 and mid is 11, so the corners are (5,7),
         // (11,11) and (5,15).
         int adjust = height / 2, mid = width / 2 + 1;

         UiUtil.applyQualityHints(g);

         g.setColor(_color);

         // x is taken from half the height, y from half the width
         Path2D path = new Path2D.Double();
         path.moveTo(adjust - 3, mid - 4);
         path.lineTo(adjust + 3, mid);
         path.lineTo(adjust - 3, mid + 4);
         path.closePath();
         g.fill(path);
      }
   }

   /**
    * Color given to the constructor, used for every fill.
    */
   private Color _color;
}
