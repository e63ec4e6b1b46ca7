package veltalia;

/**
 * Deferred task that refreshes expire dates for the selected tab of the listener's dialog.
 */
final class ExpireDatesDeferred implements Runnable {
    private TabChangeListener owner;

    ExpireDatesDeferred(TabChangeListener tabchangelistener) {
        owner = tabchangelistener;
    }

    @Override
    public final void run() {
        VeltaLiaDialog2.updateExpireDatesForSelectedTab(owner.dialog);
    }
}
