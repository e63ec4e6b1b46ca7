/*
 * Fills the whole component with the panel background color of the theme passed in.
 */
package app.theme.win8;

import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;

final class PanelBackgroundPainter2 extends ComponentPainter
{

   PanelBackgroundPainter2(Win8BlackTheme theme)
   {
      _theme = theme;
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      paintComponent(g, (JComponent)data, width, height);
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent c, int w, int h)
   {
      // Paint the background.
      g.setColor(_theme.PANEL_BG);
      g.fillRect(0, 0, w, h);
   }

   /**
    * Kept so the color is looked up from the theme on every paint rather than copied once at
    * construction.
    */
   private Win8BlackTheme _theme;
}
