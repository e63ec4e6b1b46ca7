/*
 * Lays out the panel's components, passing true, then refreshes its table, in that order.
 */
package app.dom;

final class RefreshTask implements Runnable {

    private OrderPanel panel;

    RefreshTask(OrderPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        this.panel.layoutComponents(true);
        this.panel.refreshTable();
    }
}
