package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Listener for the move down button in the quick search list control. Moves all
 * selected instruments down one row and then reloads the list control in order
 * to update it. Selected instruments are moved in reverse order so that
 * adjacent selected instruments keep their relative order.
 */
final class MoveDownListener implements ActionListener {
    private QuickSearchPanel panel;

    /**
     * Create a new move down instrument listener for the given panel.
     */
    MoveDownListener(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        List selected = panel.instrumentList.getSelectedValuesList();
        if (CommonUtils.isEmpty(selected)) return;
        // Descending order moves lower rows first so they do not block the rows above. Example:
        // [A,B,C,D] with B and C selected: C goes to 3, then B to 2, giving [A,D,B,C] with
        // selection 3,2.
        Collections.reverse(selected);
        int[] newSelection = new int[selected.size()];
        int i = 0;
        int limit = panel.selectedInstruments.size();
        final Iterator iter = selected.iterator();
        while (iter.hasNext()) {
            final NameValue item = (NameValue) iter.next();
            MWInstrument instrument = MWInstrument.get(CommonUtils.normalizeId(item.getValue()));
            if (instrument == null) {
                instrument = MWInstrument.get(CommonUtils.normalizeName(item.getName()));
            }
            int index = panel.selectedInstruments.indexOf(instrument);
            // The last row, a row directly above a selected row that stays, or an instrument not
            // found (index -1), stays put; its index is still recorded.
            if (index < 0 || index >= limit - 1) {
                newSelection[i++] = index;
                if (index >= 0) limit = index;
                continue;
            }
            // After removal the list is one shorter, so inserting at old index + 1 places the
            // instrument exactly one row lower.
            index++;
            panel.selectedInstruments.remove(instrument);
            panel.selectedInstruments.add(index, instrument);
            newSelection[i++] = index;
        }
        panel.refreshInstrumentList();
        // Puts back the selection that refresh cleared, so repeated clicks keep moving the same
        // rows.
        panel.instrumentList.setSelectedIndices(newSelection);
        panel.notifyChanged();
    }
}
