/*
 * Handles mouse events on a DomPanel's price ladder: dragging an order onto another row reprices
 * it, clicking a cell places or cancels an order, and moving the mouse updates the cursor and
 * hovered row. The order picked up on DRAG_DETECTED is kept in a field until MOUSE_RELEASED reads
 * it, so repricing depends on that event order. Every release path with a held order clears the
 * field again.
 */
package app.dom;

import app.format.OrderCell;
import app.format.PriceLevel;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderCursor;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.service.ServiceHome;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableRow;
import javafx.scene.input.MouseEvent;

final class DomMouseHandler2 implements EventHandler {

    /**
     * Order grabbed at drag start; while it is null, a release does nothing.
     */
    private MWOrder order;
	private DomPanel table;

    DomMouseHandler2(DomPanel table) {
        this.table = table;
    }

    @Override
    public final void handle(Event e) {
        MouseEvent evt = (MouseEvent) e;
        if (evt.getEventType() == MouseEvent.DRAG_DETECTED) {
            this.order = this.table.getOrderAt(evt);
        } else if (evt.getEventType() == MouseEvent.MOUSE_EXITED) {
            this.table.setHoverRow(null);
        } else if (evt.getEventType() == MouseEvent.MOUSE_DRAGGED) {
            this.table.setHoverRow(UiUtil.getRowAtScene(this.table.ladderTable, evt));
        } else if (evt.getEventType() == MouseEvent.MOUSE_RELEASED && this.order != null) {
            TableRow<PriceLevel> row;
            // The drag is dropped if the release is outside any row, on an empty row, or while
            // trading is disabled or the panel is locked.
            if ((row=UiUtil.getRowAtScene(this.table.ladderTable, evt)) == null || row.getItem() == null || !this.table.isTradingEnabled() || this.table.isLocked()) {
                this.order = null;
                return;
            }
            PriceLevel pl = row.getItem();
            float price = pl.getPrice();
            // Dropping the order back on its own price sends nothing.
            if (price == this.order.getOrderPrice()) {
                this.order = null;
                return;
            }
            // Distance kept from the best bid or ask when clamping, taken from the instrument
            // margin for the account.
            float ticks = ServiceHome.getInstrumentMargin(this.table.getAccount(), this.table.getTradableInstrument());
            // clamp the dropped price so the order stays on its valid side of the book
            if (this.order.isLimit()) {
                // For example, with ask 100.0 and ticks 0.5, a sell limit dropped at 99.0 is moved
                // to 100.5; a buy limit is likewise held at or below bid minus ticks.
                if (this.order.isSell() && price < this.table.getAskPrice() + ticks) {
                    price = this.table.getAskPrice() + ticks;
                } else if (this.order.isBuy() && price > this.table.getBidPrice() - ticks) {
                    price = this.table.getBidPrice() - ticks;
                }
            } else if (this.order.isStop()) {
                // Stops are clamped the other way: a buy stop stays at or above ask plus ticks,
                // and a sell stop stays at or below bid minus ticks.
                if (this.order.isBuy() && price < this.table.getAskPrice() + ticks) {
                    price = this.table.getAskPrice() + ticks;
                } else if (this.order.isSell() && price > this.table.getBidPrice() - ticks) {
                    price = this.table.getBidPrice() - ticks;
                }
            }
            // Clamping can land back on the current price, so it is checked again before a modify
            // is sent.
            if (price == this.order.getOrderPrice()) {
                this.order = null;
                return;
            }
            this.order.setOrderPrice(price);
            this.table.modifyOrder(this.order);
            this.order = null;
        } else if (evt.getEventType() == MouseEvent.MOUSE_CLICKED) {
            this.order = null;
            TableCell<PriceLevel, PriceLevel> cell = UiUtil.getCellFromEvent(evt);
            // Clicks do nothing unless the instrument is tradable and trading is enabled; a click
            // outside any cell is ignored too.
            if (ServiceHome.isTradingAvailableFor(this.table.getTradableInstrument()) && this.table.isTradingEnabled()) {
                if (cell != null) {
                    if (!ServiceHome.isAccountConnected(this.table.getAccount())) {
                        this.table.getDepthSummary().showMessage("TITLE_NOT_CONNECTED", "MSG_NOT_CONNECTED");
                        return;
                    } else if (this.table.isLocked()) {
                        this.table.getDepthSummary().showMessageWithAction("TITLE_DOM_LOCKED", "MSG_DOM_LOCKED", e1 -> table.setLocked(false));
                        return;
                    } else if (cell instanceof OrderCell) {
                        OrderCell oc = (OrderCell) cell;
                        MWOrder order = oc.getOrder();
                        // Only a click on the edge of an order cell that holds an order cancels
                        // it; other clicks on order cells do nothing.
                        if (oc.isOverEdge(evt) && order != null) {
                            ComponentFactory.runWithOwner(() -> ServiceHome.cancelOrderSafely(order, table), this.table);
                            return;
                        }
                        return;
                    } else {
                        OrderCursor cursor;
						// Other cells place an order at the row's price with the cursor type the
						// panel gives that cell; no cursor means no order.
						if ((cursor=this.table.orderCursorFor(cell)) != null) {
                            PriceLevel pl = cell.getTableRow().getItem();
                            this.table.placeOrder(pl.getPrice(), cursor);
                            return;
                        }
                        return;
                    }
                }
                return;
            } else {
                return;
            }
        } else if (evt.getEventType() == MouseEvent.MOUSE_MOVED) {
            // A WAIT cursor is left in place, so moving the mouse does not replace it.
            if (this.table.ladderTable.getCursor() != Cursor.WAIT) {
                this.table.ladderTable.setCursor(this.table.cursorAt(evt));
            }
            this.table.setHoverRow(UiUtil.getRowAtScene(this.table.ladderTable, evt));
        }
    }
}
