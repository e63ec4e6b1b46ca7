package veltalia;

/**
 * Deferred task that activates the selected tab of the listener's dialog.
 */
final class ExpireDatesDeferred implements Runnable {
    private TabChangeListener owner;

    ExpireDatesDeferred(TabChangeListener tabchangelistener) {
        owner = tabchangelistener;
    }

    @Override
    public final void run() {
        owner.dialog.activateSelectedTab();
    }
}
