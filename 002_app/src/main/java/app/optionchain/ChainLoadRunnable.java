/*
 * Lays out the components of the ToggleListener's parent panel again and then revalidates it so
 * the container recomputes its layout.
 */
package app.optionchain;

/**
 * Runs the parent's chain column update.
 */
final class ChainLoadRunnable implements Runnable {
    private ToggleListener loader;

    ChainLoadRunnable(ToggleListener loader) {
        this.loader = loader;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        this.loader.parent.layoutComponents();
        this.loader.parent.revalidate();
    }
}
