package app.chart.settings;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.NameValue;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Listener for the remove button in the quick search list control. Removes all
 * selected instruments from the list and then reloads the list control in
 * order to update it.
 */
final class RemoveInstrumentListener implements ActionListener {
    private QuickSearchPanel panel;

    /**
     * Create a new remove instrument listener for the given panel.
     */
    RemoveInstrumentListener(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        List selected = panel.instrumentList.getSelectedValuesList();
        if (CommonUtils.isEmpty(selected)) return;
        final Iterator iter = selected.iterator();
        while (iter.hasNext()) {
            final NameValue item = (NameValue) iter.next();
            // The row is mapped back by id first, then by normalized display name when no
            // instrument has that id.
            MWInstrument instrument = MWInstrument.get(CommonUtils.normalizeId(item.getValue()));
            if (instrument == null) {
                instrument = MWInstrument.get(CommonUtils.normalizeName(item.getName()));
            }
            // If neither lookup yields a listed instrument, remove leaves the list unchanged.
            panel.selectedInstruments.remove(instrument);
        }
        // Replacing the list data clears the selection, so the remove and move buttons are
        // disabled again afterwards.
        panel.refreshInstrumentList();
        panel.notifyChanged();
    }
}
