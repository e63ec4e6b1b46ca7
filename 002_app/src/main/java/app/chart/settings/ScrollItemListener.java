/*
 * Raises the ticker tape panel's change notice on item selection events.
 */
package app.chart.settings;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class ScrollItemListener implements ItemListener {
   private TickerTapePanel owner;

   ScrollItemListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void itemStateChanged(ItemEvent event) {
      // 1 is ItemEvent.SELECTED, so the paired deselect event for the old item gives no second
      // notice.
      if (event.getStateChange() != 1) {
         return;
      }

      this.owner.notifyChanged();
   }
}
