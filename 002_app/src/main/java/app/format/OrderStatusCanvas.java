/*
 * Canvas for the order status cell that fills with the status colour and, for modifiable orders,
 * overlays buttons. New or adjusted orders get a transmit "T" third and a discard "D" third; other
 * live orders get a cancel "C" half. Clicks map to the same regions and run submit, discard or
 * cancel actions. setOrder registers for "adjusted" and "stopLimitAdjusted" changes, and each
 * change redraws and refreshes the owner's status tooltip.
 */
package app.format;

import app.layout.UiUtil;
import app.order.actions.CancelOrderAction;
import app.order.actions.DiscardOrderAction;
import app.order.actions.SubmitOrderAction;

import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.Colors;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.themes.ChartTheme;
import com.melsanex.platform.databean.MWOrder;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Tooltip;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

/**
 * The status and transmit button
 */
final class OrderStatusCanvas extends Canvas implements PropertyChangeListener {

	@Override
	public final void propertyChange(PropertyChangeEvent e) {
		redraw();
		if (order != null) {
			owner.setTooltip(new Tooltip(order.getStatus().toString()));
		}
	}

	/**
	 * Redraws on resize and handles clicks on the buttons.
	 */
	public OrderStatusCanvas(OrderStatusCell owner) {
		this.owner = owner;
		// Resizing redraws so the button regions track the cell size.
		widthProperty().addListener(evt -> redraw());
		heightProperty().addListener(evt -> redraw());
		setOnMouseClicked(event -> {
			// Clicks do nothing without an order, for unmodifiable orders or without trade
			// entitlement.
			if(order == null || !order.isModifiable() || !Entitlements.hasTrade()) return;
			if(order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted()) {
				// Thirds match redraw: with w=90, x below 30 submits, 30 up to 60 discards, and
				// the last third does nothing. Other orders cancel in the left half.
				if(event.getX() < getWidth()/3) new SubmitOrderAction(owner, order).reset();
				else if(event.getX() < 2 * getWidth()/3) new DiscardOrderAction(owner, order).reset();
			}
			else if(event.getX() < getWidth()/2) new CancelOrderAction(owner,order).reset();
		});
	}

	/**
	 * Paint the order status and transmit buttons
	 */
	final void redraw() {
		final double w = getWidth(), h = getHeight();
		final GraphicsContext graphicsContext2D = getGraphicsContext2D();
		// The canvas is always cleared first, so a null order leaves it blank.
		graphicsContext2D.clearRect(0, 0, w, h);
		if(order == null) return;
		graphicsContext2D.setFill(owner.getStatusColor(order.getStatus()));
		owner.setTooltip(new Tooltip(order.getStatus().toString()));
		graphicsContext2D.fillRect(0, 0, w, h);
		// Canceled, filled or unmodifiable orders show only the status colour, unless a stop-limit
		// adjustment is pending.
		if(!order.isStopLimitAdjusted() && (!order.isModifiable() || order.getStatus() == OrderStatus.CANCELED || order.isFilled())) return;

		if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted()) {
			// Buy transmit colour depends on the ChartDefaults cancelled-orders setting: green
			// when set, blue otherwise.
			if(order.isBuy())
				if(ChartDefaults.isCancelledOrders())
					graphicsContext2D.setFill(UiUtil.toFxColor(Colors.TRANSMIT_BUY_BG_GREEN));
				else graphicsContext2D.setFill(UiUtil.toFxColor(Colors.TRANSMIT_BUY_BG_BLUE));

			else graphicsContext2D.setFill(UiUtil.toFxColor(Colors.TRANSMIT_SELL_BG));
			graphicsContext2D.fillRect(0, 0, w/3, h);

			graphicsContext2D.setFill(UiUtil.toFxColor(ChartTheme.getTheme().CANCEL_BG));
			graphicsContext2D.fillRect(w/3, 0, w/3, h);
		}
		else {
			graphicsContext2D.setFill(UiUtil.toFxColor(ChartTheme.getTheme().CANCEL_BG));
			graphicsContext2D.fillRect(0, 0, w/2, h);
		}

		final Font f = owner.getFont();
		// Baseline that centres one line of the owner's font vertically, raised by 3 and clamped
		// at 0. Example: h=20 and line height 14 give 20-3-3=14.
		double y = h - (h - UiUtil.lineHeight(f)) / 2D - 3D;
		if (y < 0) y = 0;
		String buttonText = "C";
		// The label reads "D" for discard when the order is new or adjusted, else "C" for cancel.
		if(order.isNew() || order.isAdjusted() || order.isStopLimitAdjusted()) buttonText = "D";
		if (order.isAdjusted() || order.isNew() || order.isStopLimitAdjusted()) {
			float tw = UiUtil.fxStringWidth("T", f);
			// w/6 is the centre of the first third; x is clamped so text never starts left of 0.
			double x = w/6 - tw/2f;
			if (x < 0) x = 0;
			graphicsContext2D.setFill(Color.WHITE);
			graphicsContext2D.setStroke(Color.WHITE);
			graphicsContext2D.fillText("T", x, y);
			tw = UiUtil.fxStringWidth(buttonText, f);
			// w/2 is the centre of the middle third.
			x = w/2 - tw/2f;
			if (x < 0) x = 0;
			graphicsContext2D.setFill(Color.BLACK);
			graphicsContext2D.setStroke(Color.BLACK);
			graphicsContext2D.fillText(buttonText, x, y);
		}
		else {
			final double tw = UiUtil.fxStringWidth(buttonText, f);
			graphicsContext2D.setFill(Color.BLACK);
			graphicsContext2D.setStroke(Color.BLACK);
			// w/4 is the centre of the left half used by the cancel button.
			double x = w/4 - tw/2;
			if (x < 0) x = 0;
			graphicsContext2D.fillText(buttonText, x, y);
		}
	}

	// fields
	private MWOrder order;
	private OrderStatusCell owner;

	/**
	 * Sets the order shown and listens for its adjustments.
	 */
	public final void setOrder(MWOrder order) {
		// Re-setting the same order is skipped, so listeners are not added twice.
		if(this.order == order) return;
		if(this.order != null) this.order.removePropertyChangeListener(this);
		this.order = order;
		if(this.order != null) {
			this.order.addPropertyChangeListener("adjusted", this);
			this.order.addPropertyChangeListener("stopLimitAdjusted", this);
			owner.setTooltip(new Tooltip(order.getStatus().toString()));

		}
		else owner.setTooltip(null);

		// Redraws for every change of order, including to null, which clears the canvas.
		redraw();
	}
}
