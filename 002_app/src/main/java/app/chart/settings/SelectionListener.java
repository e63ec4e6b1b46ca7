package app.chart.settings;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Listener for the list selection control in the quick search list control.
 * Updates the state of the move up/down buttons and the remove button.
 */
final class SelectionListener implements ListSelectionListener {
    private QuickSearchPanel panel;

    /**
     * Create a selection listener for the list control in the given panel.
     */
    SelectionListener(QuickSearchPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void valueChanged(ListSelectionEvent evt) {
        // Selection is not a saved setting, so only button states are updated and notifyChanged is
        // not called.
        panel.updateEnabledState();
    }
}
