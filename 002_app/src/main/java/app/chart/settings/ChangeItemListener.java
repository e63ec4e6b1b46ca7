/*
 * Forwards every change event from its source to the ticker tape panel's change notice, ignoring
 * the event's contents.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ChangeItemListener implements ChangeListener {
   private TickerTapePanel owner;

   ChangeItemListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      this.owner.notifyChanged();
   }
}
