/*
 * Removes each selected row's instrument from the ticker tape panel's working list, then rebuilds
 * the shown list and raises the change notice. With nothing selected it does nothing.
 */
package app.chart.settings;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class RemoveInstrumentListener2 implements ActionListener {
   private TickerTapePanel owner;

   RemoveInstrumentListener2(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      List selected;
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)(selected = this.owner.instrumentListBox.getSelectedValuesList()))) {
         return;
      }

      Iterator iterator = selected.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         com.melsanex.common.NameValue entry;
         // look up by id first, then fall back to the displayed symbol
         MWInstrument instrument = MWInstrument.get(com.melsanex.common.CommonUtils.asString((entry = (com.melsanex.common.NameValue)item).getValue()));
         if (instrument == null) {
            instrument = MWInstrument.get(com.melsanex.common.CommonUtils.normalizeSymbol(entry.getName()));
         }

         // An instrument found by neither lookup is null here, and removing it leaves a list
         // without null entries unchanged. remove takes out only the first match.
         this.owner.instruments.remove(instrument);
      }

      this.owner.refreshInstrumentList();
      this.owner.notifyChanged();
   }
}
