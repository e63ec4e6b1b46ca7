/*
 * Handles the ticker tape panel's add button. It opens the platform instrument chooser over the
 * panel's window and appends a copy of each chosen instrument that the panel's working list lacks.
 * It then rebuilds the shown list and raises the change notice.
 */
package app.chart.settings;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

final class AddInstrumentListener2 implements ActionListener {
   private TickerTapePanel owner;

   AddInstrumentListener2(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      try {
         Iterator iterator = com.melsanex.platform.common.ComponentFactory.chooseInstruments(this.owner.getTopLevelAncestor()).iterator();

         while(iterator.hasNext()) {
            MWInstrument selected;
            MWInstrument copy = MWInstrument.create(selected = (MWInstrument)iterator.next());
            // Skipping matches keeps the list free of duplicates.
            if (!this.owner.instruments.contains(copy)) {
               this.owner.instruments.add(copy);
            }
         }

         this.owner.refreshInstrumentList();
         this.owner.notifyChanged();
      } catch (Exception e) {
         // A failure skips the refresh and the change notice, even if some instruments were
         // already appended.
         e.printStackTrace();
      }

   }
}
