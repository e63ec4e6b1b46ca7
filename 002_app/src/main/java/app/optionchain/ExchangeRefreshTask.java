package app.optionchain;

import task.AbstractTask;

/**
 * Refreshes option chain panel.
 */
final class ExchangeRefreshTask extends AbstractTask {
    private ExchangeRefreshListener listener;

    ExchangeRefreshTask(ExchangeRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Refresh chain and fire updated.
     */
    @Override
    public final void execute() {
        // The chain is refreshed before fireUpdated, so the notification follows the new chain.
        listener.panel.loadChain();
        listener.panel.fireUpdated();
    }
}
