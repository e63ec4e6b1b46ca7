/*
 * Puts Buy/Sell buttons in an option-chain cell for either the call or the put side, or a badge
 * when the cell holds orders. The item is expected to be a list of orders; the first order, or its
 * active parent on the same instrument, is written as text into the badge. A button press builds a
 * limit order from the row's ticker and the enclosing panel's account, TIF and quantity, and opens
 * the order dialog. isMouseOverCancel lets callers hit-test the badge's cancel strip.
 */
package app.format;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ChartDefaults;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.CallPutOption;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.Ticker;

import app.layout.UiUtil;
import app.optionchain.OptionChainPanel;
import app.optionchain.OptionOrderDialog2;

import java.util.List;

import javafx.geometry.Point2D;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.TableCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public final class TradeButtonCell extends TableCell<CallPutOption, Object> {
	public TradeButtonCell(boolean isCall) {
		orderBadge = new OrderBadge();
		// The badge font follows the cell font now and on every later change.
		orderBadge.setFont(getFont());
		this.fontProperty().addListener((value, o, n) -> {
			orderBadge.setFont(getFont());
		});
		this.isCall = isCall;
		setContentDisplay(ContentDisplay.GRAPHIC_ONLY);

		final String padding = "-fx-padding: 0.083333em;";

		Button buy = new Button(Messages.getString("LBL_BUY"));
		buy.setStyle(padding);
		// Matches the badge's choice of green or blue buy colour.
		buy.getStyleClass().add(ChartDefaults.isCancelledOrders() ? "button-green" : "button-blue");
		buy.setOnAction((evt) -> placeOrder(true));
		buy.setMaxWidth(Double.MAX_VALUE);
		buy.setFocusTraversable(false);

		Button sell = new Button(Messages.getString("LBL_SELL"));
		sell.setStyle(padding);
		sell.getStyleClass().add("button-red");
		sell.setOnAction((evt) -> placeOrder(false));
		sell.setMaxWidth(Double.MAX_VALUE);
		sell.setFocusTraversable(false);

		// With unlimited max width and ALWAYS grow, the two buttons split the cell width evenly.
		HBox.setHgrow(buy, Priority.ALWAYS);
		HBox.setHgrow(sell, Priority.ALWAYS);
		buttonBox = new HBox(buy, sell);

		layout.setCenter(buttonBox);
	}

	private BorderPane layout = new BorderPane();
	private HBox buttonBox;
	private OrderBadge orderBadge;
	private boolean isCall = true;

	private void placeOrder(boolean isBuy) {
		CallPutOption cpo = getTableRow().getItem();
		if (cpo == null) return;
		OptionChainPanel panel = UiUtil.findAncestorOfSkin(this, OptionChainPanel.class);
		// isCall decides whether the call or the put ticker of the row is traded.
		Ticker t = (isCall) ? cpo.getCallTicker() : cpo.getPutTicker();
		MWOrder order = new MWOrder(panel.getAccountId(), t.getInstrument(), isBuy ? OrderAction.BUY : OrderAction.SELL, OrderType.LMT);
		// The panel's TIF and quantity are applied after the defaults, so they take precedence.
		order.setFromDefaults();
		order.setTif(panel.getTif());
		order.setQuantity(panel.getQuantity());
		new OptionOrderDialog2(panel, order).show();
	}
	
	@Override
	protected final void updateItem(Object item, boolean empty) {
		super.updateItem(item, empty);
		if (empty) {
			setGraphic(null);
			return;
		}
		
		setGraphic(layout);
		// Assumes the cell item is a list of orders; a null or empty list shows the buttons again.
		List<MWOrder> orders = (List<MWOrder>)item; 
		if (CommonUtils.isEmpty(orders)) {
			layout.setCenter(buttonBox);
		} else {
			MWOrder order = orders.get(0);
			MWOrder parent = order.getParentOrder();
			// The parent replaces the child only when it is active and has the same instrument
			// object.
			if (parent != null && parent.isActive() && parent.getInstrument() == order.getInstrument()) {
				order = parent;
			}
			// For example, a non-entry stop order yields "-" + its type + " " + quantity + "@" +
			// formatted stop price, while a limit order omits the type and uses the limit price.
			String text = (order.isEntryOrder()) ? "+" : "-";
			if (!order.isLimit()) text += order.getType() + " ";
			text += ComponentFactory.formatQuantity(order.getQuantity());
			if (order.isLimit()) text += "@" + order.format("limitPrice");
			else if (order.isStop()) text += "@" + order.format("stopPrice");
			orderBadge.setText(text);
			orderBadge.setOrder(order);
			layout.setCenter(orderBadge);
		}
	}
	
	public final boolean isMouseOverCancel(MouseEvent me) {
		// When the event target is this cell, its x is already local; otherwise the scene point is
		// converted first.
		if (me.getTarget() == this) return isXOverCancel(me.getX());
		Point2D pt = sceneToLocal(me.getSceneX(), me.getSceneY());
		return isXOverCancel(pt.getX());
	}
	
	// The cancel area is the 20 pixel strip at the right edge of the order badge
	private boolean isXOverCancel(double x) {
		if (layout.getCenter() != orderBadge || orderBadge.order == null) return false;
		// The strip is measured against the cell width, matching the badge's 20 pixel strip when
		// the badge spans the cell.
		return (x >= getWidth() - 20 && x <= getWidth());
	}

	public final MWOrder getOrder() {
		return orderBadge.order;
	}	
}
