/*
 * Shows a map of string pairs as a name and value table in a floating panel that starts near the
 * bottom-right of its AnchorPane, with a close button that turns off the enclosing
 * CompositeGraphView's cursor. setData turns the map entries into CursorDataRow rows on the UI
 * thread. When the row count changes, it also resizes the panel to fit them within the room below
 * its current top.
 */
package app.strategy.ui;

import com.melsanex.platform.common.Enums;

import app.chart.CompositeGraphView;
import app.format.StringValue;
import app.layout.UiUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

public class CursorDataPanel2 extends FloatingPanel {
    private TableView table;
    /**
     * Last map applied; it is compared by reference, so passing the same object again is ignored.
     */
    private Map data;
 
    public CursorDataPanel2() {
        super("LBL_CURSOR_DATA");
        // With the top and left anchors cleared, the panel is pinned 10 scaled pixels in from the
        // pane's bottom-right corner.
        AnchorPane.setTopAnchor(this, null);
        AnchorPane.setLeftAnchor(this, null);
        AnchorPane.setRightAnchor(this, (double) scale(10));
        AnchorPane.setBottomAnchor(this, (double) scale(10));
        table = createTable(false);
        table.setPlaceholder(createHintLabel(""));
        table.setTableMenuButtonVisible(false);

        TableColumn col1;
        (col1 = new TableColumn(localize("LBL_NAME"))).setStyle("-fx-padding: 0 0 0 0.333333em;");
        // A null row gives a null value, which leaves the cell blank.
        col1.setCellValueFactory(features -> {
            TableColumn.CellDataFeatures cf = (TableColumn.CellDataFeatures) features;
            if (cf.getValue() == null) {
                return null;
            }
            return new StringValue(((CursorDataRow) cf.getValue()).getName());
        });
        // The two columns split the table width 40 to 60 and follow it when it resizes.
        col1.prefWidthProperty().bind(table.widthProperty().multiply(0.4));
        TableColumn col2;
        (col2 = new TableColumn(localize("LBL_VALUE")))
                .setCellValueFactory(features -> {
                    TableColumn.CellDataFeatures cf = (TableColumn.CellDataFeatures) features;
                    if (cf.getValue() == null) {
                        return null;
                    }
                    return new StringValue(((CursorDataRow) cf.getValue()).getValue());
                });
        col2.prefWidthProperty().bind(table.widthProperty().multiply(0.6));
        table.getColumns().setAll(new TableColumn[]{col1, col2});
        setCenter(table);
        UiUtil.addWidthListener(table);
        toolBar.getItems().add(createIconButton(Enums.Icon.CLOSE, (EventHandler<ActionEvent>) event -> {
            UiUtil.findAncestorOfSkin(this, CompositeGraphView.class).cursorVisibleProperty().set(false);
        }));
        setWidth(scale(200));
        setMaxWidth(scale(200));
        setHeight(scale(150));
        setMaxHeight(scale(150));
    }

    public final void setData(Map map) {
        if (map == data) {
            return;
        }
        UiUtil.runOnUiThread((Runnable) () -> {
            int oldCount = table.getItems().size();
            List rows = new ArrayList<>(map.size());
            // Rows follow the map's own key order; keys and values must be strings for the casts
            // to succeed.
            Iterator keys = map.keySet().iterator();

            while (keys.hasNext()) {
                String key = (String) keys.next();
                rows.add(new CursorDataRow(key, (String) map.get(key)));
            }

            table.getItems().setAll(rows);
            data = map;
            // Only a change in row count resizes the panel; new values under the same keys keep
            // its current size.
            if (oldCount != map.size()) {
                AnchorPane pane;
                if ((pane = UiUtil.findAncestorOfSkin(this, AnchorPane.class)) == null) {
                    return;
                }

                // Fit the height to the row count, limited to the space left below the panel's top
                double minY = getBoundsInParent().getMinY();
                double available = pane.getHeight() - minY;
                int rowHeight = UiUtil.getRowHeight(table);
                int count;
                // An empty map is sized as one row, so the placeholder still fits.
                if ((count = map.size()) == 0) {
                    count = 1;
                }

                // Example: 4 rows of 24 pixels plus a scaled 28 gives 124; with only 100 pixels
                // left below the top, the height becomes 100 and the scrollbar is shown.
                double newHeight = count * rowHeight + scale(28);
                if (newHeight > available) {
                    newHeight = available;
                    UiUtil.setVerticalScrollHidden(table, false);
                } else {
                    UiUtil.setVerticalScrollHidden(table, true);
                }

                setMaxHeight(newHeight);
                setHeight(newHeight);
                Double bottomAnchor;
                // The bottom anchor becomes the space left under the panel, so its top stays at
                // minY and it grows or shrinks downward.
                if ((bottomAnchor = AnchorPane.getBottomAnchor(this)) != null) {
                    AnchorPane.setBottomAnchor(this, available - newHeight);
                }
            }

        });
    }

}
