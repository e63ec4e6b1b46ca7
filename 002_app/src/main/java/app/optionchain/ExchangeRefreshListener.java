package app.optionchain;

import com.melsanex.common.Context;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Refresh option chain when an item is selected.
 */
final class ExchangeRefreshListener implements ItemListener {
    final OptionChainPanel2 panel;

    ExchangeRefreshListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Refresh chain from task.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // Deselection (state 2) and changes made during an expiry update are ignored.
        if ((e.getStateChange() == 2) || (this.panel.updatingExpiries)) {
            return;
        }
        // Unlike the other exchange listeners, this queues a refresh whether or not the trade
        // service is ready.
        Context.getTaskQueue().submitTask(new ExchangeRefreshTask(this));
    }
}
