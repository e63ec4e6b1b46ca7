package app.chart.settings;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Moves each selected instrument one place up and keeps those rows selected.
 */
final class UpArrowListener implements ActionListener {
   private TickerTapePanel owner;

   UpArrowListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      List selected;
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)(selected = this.owner.instrumentListBox.getSelectedValuesList()))) {
         return;
      }

      int[] indices = new int[selected.size()];
      int count = 0;
      int top = 0;
      // Rows come in increasing index order, which moving up needs. With rows 2 and 3 selected, 2
      // moves to 1 before 3 moves to 2, so they never swap back.
      Iterator iterator = selected.iterator();

      while(iterator.hasNext()) {
         Object item = iterator.next();
         com.melsanex.common.NameValue entry;
         // look up by id first, then fall back to the displayed symbol
         MWInstrument instrument = MWInstrument.get(com.melsanex.common.CommonUtils.asString((entry = (com.melsanex.common.NameValue)item).getValue()));
         if (instrument == null) {
            instrument = MWInstrument.get(com.melsanex.common.CommonUtils.normalizeSymbol(entry.getName()));
         }

         int index;
         // An entry already at the top (or just below a selected entry that stayed put), or not
         // found (-1), stays put, but its index is still recorded.
         if ((index = this.owner.instruments.indexOf(instrument)) <= top) {
            indices[count++] = index;
            if (index >= 0) {
               top = index + 1;
            }
         } else {
            this.owner.instruments.remove(instrument);
            this.owner.instruments.add(index - 1, instrument);
            indices[count++] = index - 1;
         }
      }

      // The refresh clears the selection, so the recorded indices restore it on the moved rows.
      this.owner.refreshInstrumentList();
      this.owner.instrumentListBox.setSelectedIndices(indices);
      this.owner.notifyChanged();
   }
}
