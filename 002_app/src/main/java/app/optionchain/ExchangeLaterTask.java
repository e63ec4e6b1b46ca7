package app.optionchain;

/**
 * Updates the search bar later on the event thread.
 */
final class ExchangeLaterTask implements Runnable {
    private ExchangeItemListener listener;

    ExchangeLaterTask(ExchangeItemListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Update search bar.
     */
    @Override
    public final void run() {
        // ExchangeItemListener queues this with invokeLater, so the search bar is touched on the
        // Swing event thread.
        listener.panel.enableInputs();
    }
}
