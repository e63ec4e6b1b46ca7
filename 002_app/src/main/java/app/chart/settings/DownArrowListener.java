/*
 * Moves each selected instrument of the ticker tape panel one row down in its working list. It
 * then rebuilds the shown list, reselects the moved rows and raises the change notice.
 */
package app.chart.settings;

import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class DownArrowListener implements ActionListener {
   private TickerTapePanel owner;

   DownArrowListener(TickerTapePanel owner) {
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent event) {
      List selected;
      if (com.melsanex.common.CommonUtils.isEmpty((Collection)(selected = this.owner.instrumentListBox.getSelectedValuesList()))) {
         return;
      }

      // Rows are handled bottom up, so each lower row has already moved or been pinned before the
      // row above it is considered.
      Collections.reverse(selected);
      int[] indices = new int[selected.size()];
      int count = 0;
      // limit is one past the last row a move may land on, and a pinned row lowers it to its own
      // index. With rows A, B, C and B, C selected, C is pinned, limit becomes 2, and B is pinned
      // too. With A, B selected the result is C, A, B.
      int limit = this.owner.instruments.size();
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
         // An entry already last or directly above a row that stays put, or not found (-1), stays put,
         // but its index is still recorded.
         if ((index = this.owner.instruments.indexOf(instrument)) >= 0 && index < limit - 1) {
            ++index;
            this.owner.instruments.remove(instrument);
            this.owner.instruments.add(index, instrument);
            indices[count++] = index;
         } else {
            if (index >= 0) {
               limit = index;
            }
            indices[count++] = index;
         }
      }

      this.owner.refreshInstrumentList();
      // Rebuilding replaces the list model and so clears the selection; the recorded indices
      // restore it.
      this.owner.instrumentListBox.setSelectedIndices(indices);
      this.owner.notifyChanged();
   }
}
