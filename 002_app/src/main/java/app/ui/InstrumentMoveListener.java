/*
 * Moves each selected instrument of the settings panel's Swing list one row down. It then writes
 * the reordered list back, reselects the rows the items now occupy and notifies the panel of the
 * update.
 */
package app.ui;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class InstrumentMoveListener implements ActionListener {
    private SettingsPanel panel;
    
    InstrumentMoveListener(SettingsPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        List selectedValuesList = panel.list.getSelectedValuesList();
        if (CommonUtils.isEmpty((Collection)selectedValuesList)) {
            return;
        }
        List instruments = panel.getInstruments();
        // Handle the lowest selected item first
        Collections.reverse(selectedValuesList);
        // Holds one entry per selected value, in the reversed order; a value not found in the
        // instruments is recorded as -1.
        int[] selectedIndices = new int[selectedValuesList.size()];
        int i = 0;
        // limit is the first row a moving item may not step into. It starts at the list size and
        // drops to the index of each item that stays. For example, with size 5 and rows 3 and 4
        // selected, row 4 is at least limit-1=4, so it stays and limit becomes 4; row 3 is then at
        // least 3 and stays too.
        int limit = instruments.size();
        Iterator it = selectedValuesList.iterator();
        while (it.hasNext()) {
            MWInstrument instrument = this.panel.toInstrument(it.next());
            int indexOf = instruments.indexOf(instrument);
            // An item not found, already in the last row, or directly above a selected item that
            // stays, keeps its index and is not moved.
            if (indexOf < 0 || indexOf >= limit - 1) {
                selectedIndices[i++] = indexOf;
                if (indexOf >= 0) limit = indexOf;
            } else {
                int newIndex = indexOf + 1;
                // Removing first shifts the following rows up, so inserting at indexOf+1 places
                // the item just after the neighbour that was below it.
                instruments.remove(instrument);
                instruments.add(newIndex, instrument);
                selectedIndices[i++] = newIndex;
            }
        }
        this.panel.setInstruments(instruments);
        // The selection is applied after the list is written back, so it points at the rows in the
        // new order.
        this.panel.list.setSelectedIndices(selectedIndices);
        this.panel.fireUpdated();
    }
}
