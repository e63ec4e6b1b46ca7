/*
 * Forwards analysis-context modification notices to the owning dock panel so its tab title is
 * refreshed; undo or redo notices are ignored.
 */
package app.chart.ui;

import app.layout.ModificationListener;

final class ChartModificationListener implements ModificationListener {

    private StencilDockPanel owner;

    ChartModificationListener(StencilDockPanel owner) {
        this.owner = owner;
    }

    @Override
    public final void undoOrRedoHappened(boolean explicit) {
    }

    @Override
    public final void modified(boolean undoRedo) {
        owner.refreshTitle();
    }
}
