package app.optionchain;

/**
 * Task to load the panel's options.
 */
final class PanelOptionsTask implements Runnable {
    private OptionChainPanel2 panel;

    PanelOptionsTask(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Call load method.
     */
    @Override
    public final void run() {
        // The thread loadAccounts runs on depends on how the caller schedules this task.
        this.panel.loadAccounts();
    }
}
