package app.optionchain;

import com.melsanex.common.Context;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Listener for exchange selection.
 */
final class ExchangeSelectListener implements ItemListener {
    final OptionChainPanel2 panel;

    ExchangeSelectListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Queue an update from the selection when the trade service is ready.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Ignore deselection (state 2) and combo changes made while updatingExpiries is set.
        if ((e.getStateChange() == 2) || (this.panel.updatingExpiries)) {
            return;
        }
        // Unlike ExchangeItemListener, nothing happens at all while the trade service is not
        // ready.
        if (!this.panel.getConnection().isAllConnected()) {
            return;
        }
        Context.getTaskQueue().submitTask(new ExchangeSelectTask(this));
    }
}
