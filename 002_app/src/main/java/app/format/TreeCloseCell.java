/*
 * Shows a close button in each non-empty row of a tree table and clears it for empty rows;
 * clicking the button prints the row's current item to standard output.
 */
package app.format;

import com.melsanex.platform.common.Messages;

import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TreeTableCell;

public final class TreeCloseCell extends TreeTableCell {
    private Button closeButton = new Button(Messages.getString("BTN_CLOSE"));

    @SuppressWarnings("unchecked")
    public TreeCloseCell() {

        closeButton.setOnAction(e -> {

            // The item is read at click time, so a reused cell reports the row it currently shows.
            Object item = getTreeTableRow().getItem();
            System.out.println("close: " + item);
        });

    }

    @Override
    protected final void updateItem(Object t, boolean empty) {
        super.updateItem(t, empty);

        if (!empty) {
            setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
            setGraphic(closeButton);
        }
        else {
            setGraphic(null);
        }
    }
}
