/*
 * Puts a full-width close button in each non-empty row of a positions table and starts a close
 * when it is clicked. A Position row is closed through closePositionWithConfirm. A PositionSummary
 * row is closed through closeInstrumentPositions for its account and instrument. Each close runs
 * as a background task submitted to Context. On every update the button's style class is set to
 * red for a positive quantity and to blue otherwise.
 */
package app.format;

import app.layout.UiUtil;
import app.ui.Refreshable2;

import com.melsanex.common.Context;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.PositionSummary;
import com.melsanex.platform.service.ServiceHome;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.layout.BorderPane;

public final class PositionCloseCell extends TableCell implements Refreshable2 {
    /**
     * One button and one pane per cell, reused for whichever row the cell is showing; the click
     * handler looks up the row item when clicked.
     */
    private Button closeButton = new Button(Messages.getString("BTN_CLOSE"));
    private BorderPane buttonPane = new BorderPane();

    @SuppressWarnings("unchecked")
    public PositionCloseCell() {

        closeButton.setOnAction(e -> {

            // The row item is read at click time, not stored in updateItem, so a reused cell acts
            // on the row it currently shows.
            Object item = getTableRow().getItem();
            if (item == null)
                return;

            if (item instanceof Position) {
                // Disabled before the task is queued, so repeated clicks cannot queue a second
                // close while one is running. It is re-enabled on the FX thread once the close call
                // ends, even when it fails.
                closeButton.setDisable(true);

                Context.submitTask(() -> {
                    try {
                        ServiceHome.closePositionWithConfirm((Position) item, closeButton);
                    } finally {
                        Platform.runLater(() -> closeButton.setDisable(false));
                    }
                });
            }
            else if (item instanceof PositionSummary) {
                closeButton.setDisable(true);

                Context.submitTask(() -> {
                    try {
                        PositionSummary s = (PositionSummary) item;
                        // The cell itself is passed as the Refreshable2 that the service receives.
                        ServiceHome.closeInstrumentPositions(s.getAccount(), s.getInstrument(), PositionCloseCell.this);
                    } finally {
                        Platform.runLater(() -> closeButton.setDisable(false));
                    }
                });
            }
        });

        closeButton.setMaxWidth(Double.MAX_VALUE);

        buttonPane.setCenter(closeButton);
        BorderPane.setMargin(closeButton, UiUtil.insets(0, 4, 0, 4));
    }

    @Override
    protected final void updateItem(Object t, boolean empty) {
        super.updateItem(t, empty);

        if (!empty) {
            Object item = getTableRow().getItem();
            // An item that is neither a Position nor a PositionSummary, or one with a zero or
            // negative quantity, gets the blue style.
            boolean long_pos = false;
            if (item instanceof Position) {
                Position p = (Position) item;
                long_pos = p.getQuantity() > 0;
            }
            else if (item instanceof PositionSummary) {
                PositionSummary p = (PositionSummary) item;
                long_pos = p.getQuantity() > 0;
            }

            if (long_pos) {
                // The opposite class is removed first, so a reused cell does not keep the previous
                // row's color.
                closeButton.getStyleClass().removeAll("close-button-blue");
                closeButton.getStyleClass().add("close-button-red");
            }
            else {
                closeButton.getStyleClass().removeAll("close-button-red");
                closeButton.getStyleClass().add("close-button-blue");
            }

            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            setGraphic(buttonPane);
        }
        else {
            setGraphic(null);
        }
    }
}
