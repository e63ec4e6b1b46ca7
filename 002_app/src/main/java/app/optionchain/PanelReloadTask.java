package app.optionchain;

/**
 * Notifies that the panel was updated.
 */
final class PanelReloadTask implements Runnable {
    private OptionChainPanel2 panel;

    PanelReloadTask(OptionChainPanel2 panel) {
        this.panel = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Fire the update notification.
     */
    @Override
    public final void run() {
        // The caller decides which thread fires the update notification by how it schedules this.
        this.panel.fireUpdated();
    }
}
