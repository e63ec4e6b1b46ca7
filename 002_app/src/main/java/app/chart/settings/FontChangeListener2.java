/*
 * Passes every change event it receives on to the ticker tape panel's change notice, with no
 * checks on the event.
 */
package app.chart.settings;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class FontChangeListener2 implements ChangeListener {
   private TickerTapePanel owner;

   FontChangeListener2(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void stateChanged(ChangeEvent event) {
      this.owner.notifyChanged();
   }
}
