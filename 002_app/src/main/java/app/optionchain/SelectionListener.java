/*
 * Refreshes the panel's trade buttons on each table selection change, including events fired while
 * the selection is still adjusting.
 */
package app.optionchain;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Handle table selections.
 */
final class SelectionListener implements ListSelectionListener {
    private OptionChainPanel2 panel;

    SelectionListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update trade buttons.
     */
    @Override
    public final void valueChanged(ListSelectionEvent e) {
        this.panel.updateTradeButtons();
    }
}
