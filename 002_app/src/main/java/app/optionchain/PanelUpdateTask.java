package app.optionchain;

/**
 * Update panel.
 */
final class PanelUpdateTask implements Runnable {
    private OptionChainPanel2 panel;

    PanelUpdateTask(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Invoke actual updating.
     */
    @Override
    public final void run() {
        // Whoever schedules this picks the thread that layoutComponents runs on.
        this.panel.layoutComponents();
    }
}
