package app.optionchain;

import task.AbstractTask;

/**
 * Take combo selection.
 */
final class ExchangeSelectTask extends AbstractTask {
    private ExchangeSelectListener listener;

    ExchangeSelectTask(ExchangeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update from the exchange choice.
     */
    @Override
    public final void execute() {
        // The exchange choice is read from the panel when the task executes.
        listener.panel.searchExpirations();
    }
}
