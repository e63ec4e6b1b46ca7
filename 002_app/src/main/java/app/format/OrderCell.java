/*
 * Shows an order column of a price level table through an OrderBadge graphic, which receives both
 * the order object and its formatted text from the row bean. The edge test reports whether a mouse
 * position lies in the rightmost 20 pixels of a cell that holds an order.
 */
package app.format;

import app.columns.ColumnConfig;

import base.PropertyBean;

import com.melsanex.platform.databean.MWOrder;

import javafx.geometry.Point2D;
import javafx.scene.input.MouseEvent;

public final class OrderCell extends ValueCell {
    public OrderCell(ColumnConfig column) {
        super(column);
    }

    @Override
    protected final void setCellText(PropertyBean row, Object value) {
        OrderBadge badge = (OrderBadge) graphic;
        badge.setOrder((MWOrder) row.getProperty(getKey()));
        badge.setText(row.format(getKey()));
    }

    public final boolean isOverEdge(MouseEvent e) {
        if (e.getTarget() == this)
            return isOverEdge(e.getX());

        // When the event target is a child node, its local X is measured from that child, so the
        // scene point is converted into this cell's coordinates first.
        Point2D point = sceneToLocal(e.getSceneX(), e.getSceneY());
        return isOverEdge(point.getX());
    }
    public final boolean isOverEdge(double x) {
        OrderBadge badge = (OrderBadge) graphic;
        if (badge.order == null)
            return false;

        // For a cell 100 pixels wide, x from 80 to 100 counts as the edge, and only while the
        // badge holds an order.
        if (x >= getWidth() - 20 && x <= getWidth())
            return true;

        return false;
    }

    public final MWOrder getOrder() {
        return ((OrderBadge) graphic).order;
    }
    @Override
    protected final TextCell createGraphic() {
        return new OrderBadge();
    }
}
