/*
 * Forwards each change event it receives to the ticker tape panel's change notice, ignoring what
 * changed.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ShowChangeListener implements ChangeListener {
   private TickerTapePanel owner;

   ShowChangeListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      this.owner.notifyChanged();
   }
}
