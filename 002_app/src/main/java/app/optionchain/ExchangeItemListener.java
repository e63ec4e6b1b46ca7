package app.optionchain;

import com.melsanex.common.Context;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

/**
 * Handles item selection changes.
 */
final class ExchangeItemListener implements ItemListener {
    final OptionChainPanel2 panel;

    ExchangeItemListener(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update the exchange when the trade service is ready, else the search bar.
     */
    @Override
    public final void itemStateChanged(ItemEvent e) {
        // State change 2 is DESELECTED and is ignored. Changes made while updatingExpiries is set
        // are also ignored.
        if ((e.getStateChange() == 2) || (this.panel.updatingExpiries)) {
            return;
        }
        // A ready service gets a full exchange update on the task queue. Otherwise only the search
        // bar is updated, on the event thread.
        if (this.panel.getConnection().isAllConnected()) {
            Context.getTaskQueue().submitTask(new ExchangeUpdateTask(this));
        } else {
            SwingUtilities.invokeLater(new ExchangeLaterTask(this));
        }
    }
}
