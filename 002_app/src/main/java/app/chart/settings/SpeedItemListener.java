/*
 * Raises the ticker tape panel's change notice only for item events whose state is 1,
 * ItemEvent.SELECTED, so a combo switch notifies once.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class SpeedItemListener implements ItemListener {
   private TickerTapePanel owner;

   SpeedItemListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      if (event.getStateChange() != 1) {
         return;
      }

      this.owner.notifyChanged();
   }
}
