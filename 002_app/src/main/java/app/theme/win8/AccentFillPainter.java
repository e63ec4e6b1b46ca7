/*
 * Fills the whole painted area of a component with one fixed color, whatever the component's
 * state.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class AccentFillPainter extends ComponentPainter
{

   AccentFillPainter(Win8BlackTheme theme)
   {

   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent comp, int width, int height)
   {
      g.setColor(new Color(0, 122, 204));
      g.fillRect(0, 0, width, height);
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      // Passing anything other than a JComponent as data makes this cast throw ClassCastException.
      paintComponent(g, (JComponent)data, width, height);
   }

}
