/*
 * Re-runs the ticker tape panel's enable logic on each selection change, so the delete and move
 * buttons follow whether a row is selected.
 */
package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionListener2 implements ListSelectionListener {
   private TickerTapePanel owner;

   SelectionListener2(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void valueChanged(ListSelectionEvent event) {
      this.owner.updateEnabledState();
   }
}
