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
        // refreshChain is static, so the panel is passed in as an argument.
        OptionChainPanel2.refreshChain(this.panel);
    }
}
