/*
 * Runs later on the event thread to select the SMART exchange in the panel's exchange combo, but
 * only when the instrument type is OPTION.
 */
package app.optionchain;

import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.databean.Exchange;

/**
 * Selects the SMART exchange for option instruments.
 */
final class OptionSmartExchangeTask implements Runnable {
    private OptionExchangeListener listener;

    OptionSmartExchangeTask(OptionExchangeListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update to SMART exchange.
     */
    @Override
    public final void run() {
        if (listener.panel.getInstrumentType() != InstrumentType.OPTION) {
            return;
        }
        // Raising updatingExpiries makes the combo's item listeners ignore this selection; it is
        // cleared afterwards only if it was clear before, so an outer update keeps its flag.
        boolean wasUpdating = listener.panel.updatingExpiries;
        listener.panel.updatingExpiries = true;
        try {
            listener.panel.exchangeCombo.setSelectedItem(Exchange.get("SMART"));
        } finally {
            if (!wasUpdating) {
                listener.panel.updatingExpiries = false;
            }
        }
    }
}
