/*
 * Component adapter that keeps a chart window reference; its resize callback does nothing.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class WindowResizeAdapter extends ComponentAdapter {
   private ChartWindow owner;

   WindowResizeAdapter(ChartWindow aw) {
      owner = aw;
   }

   @Override
   public final void componentResized(ComponentEvent e) {}
}
