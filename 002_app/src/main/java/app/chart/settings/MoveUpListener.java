package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Listener for the move up button in the quick search list control. Moves all
 * selected instruments up one row and then reloads the list control in order
 * to update it.
 */
final class MoveUpListener implements ActionListener {
    private QuickSearchPanel panel;

    /**
     * Create a new move up instrument listener for the given panel.
     */
    MoveUpListener(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        List selected = panel.instrumentList.getSelectedValuesList();
        if (CommonUtils.isEmpty(selected)) return;
        int[] newSelection = new int[selected.size()];
        int i = 0;
        int top = 0;
        final Iterator iter = selected.iterator();
        // Rows come in ascending index order, so a block of selected rows moves up together.
        // Example: [A,B,C,D] with C and D selected becomes [A,C,D,B] with new selection 1,2.
        while (iter.hasNext()) {
            final NameValue item = (NameValue) iter.next();
            MWInstrument instrument = MWInstrument.get(CommonUtils.normalizeId(item.getValue()));
            if (instrument == null) {
                instrument = MWInstrument.get(CommonUtils.normalizeName(item.getName()));
            }
            int index = panel.selectedInstruments.indexOf(instrument);
            // The top row, a row directly below a selected row that stays put, or an instrument
            // not found (index -1), stays put; its index is still recorded.
            if (index <= top) {
                newSelection[i++] = index;
                top = Math.max(top, index + 1);
                continue;
            }
            panel.selectedInstruments.remove(instrument);
            panel.selectedInstruments.add(index - 1, instrument);
            newSelection[i++] = index - 1;
            top = index;
        }
        panel.refreshInstrumentList();
        // Refresh clears the selection; this puts it back on the moved rows so repeated clicks
        // keep moving them.
        panel.instrumentList.setSelectedIndices(newSelection);
        panel.notifyChanged();
    }
}
