/*
 * Paints a black inset band and a one-pixel vertical line on its left edge whose color depends on
 * whether UiUtil.hasFocusWithin reports focus within the component.
 */
package app.theme.win8;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;

import javax.swing.JComponent;

import app.layout.ComponentPainter;
import app.layout.UiUtil;

final class SeparatorPainter2 extends ComponentPainter
{

   SeparatorPainter2(Win8BlackTheme theme, Color c1, Color c2)
   {
      _focusedColor = c1;
      _unfocusedColor = c2;
   }

   @Override
   public final void paintComponent(Graphics2D g, JComponent comp, int width, int height)
   {
      g.setColor(Color.black);
      g.fillRect(0, 3, width - 3, height - 5);

      // The first constructor color is used when focus is within the component, the second
      // otherwise.
      g.setColor(UiUtil.hasFocusWithin((Component)comp) ? _focusedColor : _unfocusedColor);
      // For height 20 the line runs from row 3 to row 17, the same rows the black fill covers.
      g.drawLine(0, 3, 0, height - 3);
   }

   @Override
   public final void paint(Graphics2D g, Object data, int width, int height)
   {
      paintComponent(g, (JComponent)data, width, height);
   }

   private Color _focusedColor, _unfocusedColor;
}
