package app.chart.settings;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.databean.MWInstrument;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

/**
 * Listener for the add button in the quick search list control. Opens the
 * instrument picker and adds all selected instruments to the list, then
 * reloads the list control in order to update it.
 */
final class AddInstrumentListener implements ActionListener {
    private QuickSearchPanel panel;

    /**
     * Create a new add instrument listener for the given panel.
     */
    AddInstrumentListener(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent ev) {
        try {
            // The picker is parented to the window that holds this panel.
            final List instruments = ComponentFactory.pickInstruments(panel.getTopLevelAncestor());
            final Iterator iter = instruments.iterator();
            while (iter.hasNext()) {
                MWInstrument inst = (MWInstrument) iter.next();
                inst = MWInstrument.create(inst);
                // The contains check keeps the list free of duplicates; an instrument already
                // listed keeps its current position.
                if (!panel.selectedInstruments.contains(inst)) panel.selectedInstruments.add(inst);
            }
            panel.refreshInstrumentList();
            panel.notifyChanged();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
