package app.optionchain;

import task.AbstractTask;

/**
 * Task that refreshes the option chain.
 */
final class ExecuteRefreshTask extends AbstractTask {
    private OptionChainPanel2 panel;

    ExecuteRefreshTask(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void execute() {
        // Loads the chain for the panel's current underlying and expiry.
        this.panel.loadChain();
    }
}
