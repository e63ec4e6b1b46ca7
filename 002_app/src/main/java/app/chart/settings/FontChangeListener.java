/*
 * Forwards every FontPanel change event to the owning ChartFontsPanel's notifyChanged and ignores
 * the event's contents.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontChangeListener implements ChangeListener {
   private ChartFontsPanel panel;

   FontChangeListener(ChartFontsPanel panel) {
      this.panel = panel;
   }

   @Override
   public final void stateChanged(ChangeEvent e) {
      this.panel.notifyChanged();
   }
}
