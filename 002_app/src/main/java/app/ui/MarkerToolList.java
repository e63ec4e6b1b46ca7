/*
 * Supplies the marker-tool drop-down with its entries: the constructor passes the triangle-up
 * marker tool and the shared active-tool property to the superclass, and createItems returns one
 * tool item per marker shape plus the price label.
 */
package app.ui;

import com.melsanex.platform.common.Enums.Tool;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;

public final class MarkerToolList extends ToolSelectMenuButton {

    public MarkerToolList(ObjectProperty activeToolProperty) {
        super(Tool.TRIANGLE_UP_MARKER_TOOL, activeToolProperty);
    }

    @Override
    protected final List createItems() {
        // A new list is built on each call, holding the nine tools in this fixed order.
        List items = new ArrayList();
        items.add(createToolItem(Tool.TRIANGLE_UP_MARKER_TOOL));
        items.add(createToolItem(Tool.TRIANGLE_DOWN_MARKER_TOOL));
        items.add(createToolItem(Tool.ARROW_UP_MARKER_TOOL));
        items.add(createToolItem(Tool.ARROW_DOWN_MARKER_TOOL));
        items.add(createToolItem(Tool.CIRCLE_MARKER_TOOL));
        items.add(createToolItem(Tool.SQUARE_MARKER_TOOL));
        items.add(createToolItem(Tool.DIAMOND_MARKER_TOOL));
        items.add(createToolItem(Tool.OCTOGON_MARKER_TOOL));
        items.add(createToolItem(Tool.PRICE_LABEL_TOOL));
        return items;
    }
}
