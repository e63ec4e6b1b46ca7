/*
 * Shows an order's status inside a table cell on a canvas that is resized with the cell. The order
 * is taken from the row rather than from the cell's own item. getStatusColor maps each status to a
 * theme background colour for use by that canvas.
 */
package app.format;

import base.ObservableBean;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.MWOrder;

import app.columns.ColumnConfig;
import app.layout.UiUtil;

import javafx.scene.control.TableCell;
import javafx.scene.paint.Color;

/**
 * A cell that represents orders visually.
 */
public final class OrderStatusCell extends TableCell<ObservableBean, Object> {
	public OrderStatusCell(ColumnConfig col) {
		statusNode = new OrderStatusCanvas(this);
		
		// Resize canvas if the bounds of the cell change
		widthProperty().addListener((value, oldValue, newValue) -> statusNode.setWidth(getWidth()));
		heightProperty().addListener((value, oldValue, newValue) -> statusNode.setHeight(getHeight()));

		setGraphic(statusNode);
	}
	
	private OrderStatusCanvas statusNode;

	@Override
	protected final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);

		// Any empty cell, null item or missing row clears the canvas so that a reused cell shows
		// no stale order.
		if (empty || item == null || getTableRow() == null) { 
			statusNode.setOrder(null);
			return;
		}

		// The cast assumes the rows hold MWOrder beans; the cell's own item only has to be
		// non-null.
		MWOrder order = (MWOrder)getTableRow().getItem();
		statusNode.setOrder(order);
		statusNode.redraw();
	}	

	// Background color for the given order status; transparent when the theme defines none
	Color getStatusColor(Enums.OrderStatus status) {
		// A null status falls back to the submitted background.
		java.awt.Color color = ChartTheme.getTheme().SUBMITTED_BG;
		if (status != null) {
			switch (status) {
				case NEW:
					color = ChartTheme.getTheme().NEW_BG;
					break;
				case SUBMITTED:
					color = ChartTheme.getTheme().SUBMITTED_BG;
					break;
				case FILLED:
					color = ChartTheme.getTheme().FILLED_BG;
					break;
				case PARTIALLY_FILLED:
					color = ChartTheme.getTheme().PARTIALLY_FILLED_BG;
					break;
				case CANCELED:
					// Cancelled orders and any status not listed below take the window theme's
					// disabled-button colour instead of a chart colour.
					color = WindowTheme.getTheme().BTN_DISABLED;
					break;
				case PRE_SUBMITTED:
					color = ChartTheme.getTheme().PRE_SUBMITTED_BG;
					break;
				// Suspended orders share the pre-submitted colour.
				case SUSPENDED:
					color = ChartTheme.getTheme().PRE_SUBMITTED_BG;
					break;
				case PENDING_REVIEW:
					color = ChartTheme.getTheme().PENDING_REVIEW;
					break;
				case PENDING_SUBMIT:
					color = ChartTheme.getTheme().PENDING_SUBMIT;
					break;
				default:
					color = WindowTheme.getTheme().BTN_DISABLED;
					break;
			}
		}
		// A theme that leaves a colour unset yields transparent instead of failing during
		// conversion.
		if (color == null) return Color.TRANSPARENT;
		return UiUtil.toFxColor(color);
	}
}
