/*
 * Refreshes the panel's accounts first, then its layout, when run.
 */
package app.dom;

final class ResetTask implements Runnable {

    private OrderPanel panel;

    ResetTask(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.refreshAccounts();
        this.panel.refreshLayout();
    }
}
