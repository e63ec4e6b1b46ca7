/*
 * Passes each change event on to the ticker tape panel's change notice without looking at the
 * event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShowListener implements ChangeListener {
   private TickerTapePanel owner;

   ShowListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      this.owner.notifyChanged();
   }
}
