/*
 * Refreshes the order panel's position labels and then rebuilds the panel, packaged as a Runnable.
 */
package app.dom;

final class RefreshDomRunnable
    implements Runnable
{
    RefreshDomRunnable(OrderPanel orderpanel)
    {
        panel = orderpanel;
    }

    private OrderPanel panel;

    @Override
    public final void run()
    {
        panel.updatePositionLabels();
        panel.rebuild();
    }
}
