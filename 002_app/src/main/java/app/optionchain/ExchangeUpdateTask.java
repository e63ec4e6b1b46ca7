/*
 * Background task queued by ExchangeItemListener once all connections are up; it reloads the
 * underlying symbols for the exchange currently chosen on the panel.
 */
package app.optionchain;

import task.AbstractTask;

/**
 * Updates exchange.
 */
final class ExchangeUpdateTask extends AbstractTask {
    private ExchangeItemListener listener;

    ExchangeUpdateTask(ExchangeItemListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Execute exchange update.
     */
    @Override
    public final void execute() {
        listener.panel.loadUnderlyingSymbols(listener.panel.getExchange());
    }
}
