package app.optionchain;

import app.orders.PositionListenerAdapter;

import com.melsanex.platform.databean.Position;

import javafx.application.Platform;

/**
 * Handle position events.
 */
final class PositionEventListener extends PositionListenerAdapter {
    /**
     * Added, changed and removed positions all lead to the same flatten button update. The
     * Position argument is unused.
     */
    private OptionChainPanel controller;

    PositionEventListener(OptionChainPanel panel) {
        this.controller = panel;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Position removed.
     */
    @Override
    public final void positionRemoved(Position pos) {
        refreshLater();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Position added.
     */
    @Override
    public final void positionAdded(Position pos) {
        refreshLater();
    }

    /**
     * {@inheritDoc}
     * <p>
     * Position changed.
     */
    @Override
    public final void positionChanged(Position pos) {
        refreshLater();
    }

    /**
     * Updates the flatten button on the FX application thread.
     */
    private void refreshLater() {
        // Platform.runLater runs these on the FX application thread, in the order queued.
        Platform.runLater(() -> {
            controller.updateFlattenButton();
        });
    }
}
