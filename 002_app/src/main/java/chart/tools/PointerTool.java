/*
 * Pointer tool for the Swing chart panel: it shows the default cursor and resets dragMode to 0
 * whenever a selection begins.
 */
package chart.tools;

import app.api.DrawableArea;
import app.chart.ChartPanel2;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

public final class PointerTool extends ShortcutTool {
   public PointerTool(ChartPanel2 panel) {
      super(panel);
      // Predefined cursor 0 is the AWT default arrow.
      this.setCursor(Cursor.getPredefinedCursor(0));
   }

   @Override
   protected final void beginSelect(DrawableArea loc, MouseEvent ev) {
      this.dragMode = 0;
   }
}
