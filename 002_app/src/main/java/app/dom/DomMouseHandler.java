/*
 * Turns mouse input on the depth-of-market table into order actions. Pressing on an order in the
 * ask or bid column stores it in pendingOrder. Releasing it reads the price of the row under the
 * pointer, keeps that price on the correct side of the quote, and resends the order with the new
 * limit or stop price. Single and double clicks share one routine. That routine either opens an
 * action on an existing order or builds new orders at the clicked price from the selected order
 * combo. Every path reads the table, model, ticker and settings of the one OrderPanel given to the
 * constructor.
 */
package app.dom;

import com.melsanex.common.ui.util.MOptionPane;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderCombo;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.common.OrderHelper;
import com.melsanex.platform.common.themes.WindowTheme;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.databean.OrderPreset;
import com.melsanex.platform.service.DomRow;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

import actions.ActionDescriptor;
import app.action.ChartActions;
import app.layout.UiUtil;
import app.order.actions.OrderPositionAction;
import ui.input.BaseMouseHandler;

final class DomMouseHandler extends BaseMouseHandler
{
    /**
     * Order picked up when a drag starts; non-null means an existing order is being dragged.
     * onDragStart sets or clears it, onDrag only reads it, and onRelease clears it after acting.
     */
    private MWOrder pendingOrder;
    /**
     * Panel that owns the table, its model, the ticker and the order settings read by every
     * handler; it is set once in the constructor.
     */
    private OrderPanel panel;

    DomMouseHandler(OrderPanel p, Component c)
    {
        super(c);
        panel = p;
    }

    @Override
    public final void onDragStart(MouseEvent event)
    {
        Object obj;
        // Events whose source is not a JTable are ignored; the empty statement after the if is the
        // pass-through branch.
        if ((obj = event.getSource()) instanceof JTable);
        else return;
        Point pt = event.getPoint();
        int row = panel.table.rowAtPoint(pt);
        int col = panel.table.columnAtPoint(pt);
        // View indexes are converted to model indexes because the model's rows and column numbers,
        // not the on-screen order, decide which order sits in the cell.
        int mrow = panel.table.convertRowIndexToModel(row);
        int mcol = panel.table.convertColumnIndexToModel(col);
        // Cleared first so an order left from an earlier drag cannot be moved when this press
        // lands on an empty cell.
        pendingOrder = null;
        // Only an order shown in the ask or bid column can be dragged
        if (panel.canTrade() && !panel.isLocked())
            if (mcol == panel.tableModel.getAskColumn())
                pendingOrder = panel.tableModel.getRow(mrow).getAskOrder();
            else
            if (mcol == panel.tableModel.getBidColumn())
                pendingOrder = panel.tableModel.getRow(mrow).getBidOrder();
        if (pendingOrder != null)
        {
            // With an order grabbed, cell selection is turned on so only the grabbed cell is
            // highlighted rather than the whole row.
            panel.table.setCellSelectionEnabled(true);
        } else
        {
            // Otherwise the table goes back to its normal state: theme selection colours, one
            // selected row at a time and the default cursor. onRelease restores the same settings
            // after a drop.
            panel.table.setSelectionBackground(WindowTheme.getTheme().TABLE_SEL_BG);
            panel.table.setSelectionForeground(WindowTheme.getTheme().TABLE_SEL_FG);
            panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            panel.table.setCursor(Cursor.getDefaultCursor());
            panel.table.setCellSelectionEnabled(false);
            panel.table.setRowSelectionAllowed(true);
        }
    }

    @Override
    public final void onDrag(MouseEvent event)
    {
        // The move cursor shows only while an order is held; a drag that began on any other cell
        // leaves the cursor alone.
        if (pendingOrder != null)
            panel.table.setCursor(UiUtil.getMoveCursor());
    }

    @Override
    public final void onRelease(MouseEvent event)
    {
        // Trading rights and the lock are checked again at drop time as well as at drag start.
        if (pendingOrder != null && panel.canTrade() && !panel.isLocked())
        {
            Point pt = event.getPoint();
            int row = panel.table.rowAtPoint(pt);
            // Only the row under the pointer counts, so the order may be dropped in any column and
            // takes that row's price.
            int mrow = panel.table.convertRowIndexToModel(row);
            float price = panel.tableModel.getPriceAt(mrow);
            // A price of 0 marks a row with no price; the order is then left unchanged, though the
            // drag state is still reset below.
            boolean usable = price != 0.0F;
            Account account = ServiceHome.findAccount(panel.getAccountId());
            // The margin is looked up for the current account and instrument on every drop and is
            // used below as the gap kept from the opposite quote.
            float margin = ServiceHome.getInstrumentMargin(account, panel.getInstrument());
            // Keep the moved order on its own side of the market
            if (usable && pendingOrder.isLimit())
            {
                // Dropping a limit order on its own price sends nothing. Example: with bid 100.00
                // and margin 0.25, a sell limit dropped at 99.50 is raised to 100.25; with ask
                // 100.50, a buy limit dropped at 101.00 is lowered to 100.25.
                if (price != pendingOrder.getLimitPrice())
                {
                    if (pendingOrder.isSell() && price < panel.ticker.getBidPrice() + margin)
                        price = panel.ticker.getBidPrice() + margin;
                    else
                    if (pendingOrder.isBuy() && price > panel.ticker.getAskPrice() - margin)
                        price = panel.ticker.getAskPrice() - margin;
                    pendingOrder.setAdjustedLimitPrice(price);
                    OrderPanel.sendOrder(panel, pendingOrder);
                }
            } else
            if (usable && pendingOrder.isStop() && price != pendingOrder.getStopPrice())
            {
                if (pendingOrder.isBuy() && price < panel.ticker.getBidPrice() + margin)
                    price = panel.ticker.getBidPrice() + margin;
                else
                if (pendingOrder.isSell() && price > panel.ticker.getAskPrice() - margin)
                    price = panel.ticker.getAskPrice() - margin;
                pendingOrder.setAdjustedAuxPrice(price);
                OrderPanel.sendOrder(panel, pendingOrder);
            }
            // The reset runs whether or not an order was sent, so the next press starts from plain
            // row selection.
            pendingOrder = null;
            panel.table.setSelectionBackground(WindowTheme.getTheme().TABLE_SEL_BG);
            panel.table.setSelectionForeground(WindowTheme.getTheme().TABLE_SEL_FG);
            panel.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            panel.table.setCursor(Cursor.getDefaultCursor());
            panel.table.setCellSelectionEnabled(false);
            panel.table.setRowSelectionAllowed(true);
        }
    }

    @Override
    public final void onMove(MouseEvent event)
    {
        Point pt = event.getPoint();
        // Pointer feedback while no button is held is left to the panel.
        panel.updateCursor(pt);
    }

    /**
     * Called by both onClick and onDoubleClick, with the click count telling them apart. Guards
     * run in order and each returns early: left button only, trading allowed for the instrument
     * and the panel, account connected, panel unlocked.
     */
    private void handleOrderClick(MouseEvent event)
    {
        if (event.getButton() != MouseEvent.BUTTON1)
            return;
        if (!ServiceHome.isTradingAvailableFor(panel.getInstrument()) || !panel.canTrade())
            return;
        if (!ServiceHome.isAccountConnected(panel.getSelectedAccount()))
        {
            ComponentFactory.showError(panel, Messages.getString("MSG_NOT_CONNECTED"), Messages.getString("TITLE_NOT_CONNECTED"));
            return;
        }
        if (panel.locked)
        {
            // 0 is JOptionPane.YES_OPTION. Answering yes unlocks the panel and refreshes the lock
            // action's state; either way this click places nothing, so the user must click again.
            int res = MOptionPane.showConfirmDialog(panel.getTopLevelAncestor(), Messages.getString("MSG_DOM_LOCKED"), Messages.getString("TITLE_DOM_LOCKED"), JOptionPane.YES_NO_OPTION);
            if (res == 0)
            {
                panel.setLocked(false);
                panel.lookup(ChartActions.LOCK_DOM).refresh();
            }
            return;
        }
        Point pt = event.getPoint();
        int row = panel.table.rowAtPoint(pt);
        int col = panel.table.columnAtPoint(pt);
        int mrow = panel.table.convertRowIndexToModel(row);
        int mcol = panel.table.convertColumnIndexToModel(col);
        // On the price column both flags are false, so the combo rewrites below leave the selected
        // type as it is.
        boolean sellSide = mcol == panel.tableModel.getSellColumn();
        boolean buySide = mcol == panel.tableModel.getBuyColumn();
        // A click on an existing order opens an action on it
        if (mcol == panel.tableModel.getAskColumn() || mcol == panel.tableModel.getBidColumn())
        {
            DomRow domRow = panel.tableModel.getRow(mrow);
            MWOrder order = null;
            if (mcol == panel.tableModel.getAskColumn())
                order = domRow.getAskOrder();
            else
            if (mcol == panel.tableModel.getBidColumn())
                order = domRow.getBidOrder();
            if (order == null)
                return;
            // A non-null descriptor names the action to look up and run for this order; null falls
            // back to the double-click edit below.
            ActionDescriptor ad = OrderPanel.getCellHit(panel, pt.x, pt.y, row, col);
            if (ad == null)
            {
                // With no hit, a double click opens the order ticket for editing and a single
                // click does nothing.
                if (event.getClickCount() == 2)
                {
                    OrderPositionAction action = (OrderPositionAction)panel.lookup(ChartActions.EDIT_ORDER_TICKET);
                    action.setOrderId(order.getOrderId());
                    action.reset();
                }
                return;
            }
            // The looked-up action is cast to OrderPositionAction, so any descriptor returned by
            // getCellHit must map to that type; the order id is set before reset.
            OrderPositionAction action = (OrderPositionAction)panel.lookup(ad);
            action.setOrderId(order.getOrderId());
            action.reset();
            return;
        }
        // A click on the price or buy/sell columns creates a new order at that price
        if (mcol == panel.tableModel.getPriceColumn() || sellSide || buySide)
        {
            // When the panel requires double clicks for orders, single clicks on these columns are
            // ignored.
            if (panel.isDoubleClickOrder() && event.getClickCount() != 2)
                return;
            OrderPreset preset = panel.instrument.getOrderPreset();
            float price = panel.tableModel.getPriceAt(mrow);
            // Reference price: the ticker midpoint, replaced by the account instrument's midpoint
            // when one is set.
            float last = panel.ticker.getMidpoint();
            if (panel.accountInstrument != null)
                last = panel.accountInstrument.getMidpoint();
            OrderCombo combo = (OrderCombo)panel.orderComboBox.getSelectedItem();
            int quantity = panel.quantityField.getQuantity();
            // Filled only by the OCO cases, which submit both orders together.
            List orders = new ArrayList();
            // Offsets in ticks for the second order of an OCO pair
            int limit = 10;
            if (preset != null)
                limit = preset.getLimitOffset();
            int stop = 10;
            if (preset != null)
                stop = preset.getStopOffset();
            // Tick offsets become price steps. Example: 10 ticks with a minimum tick of 0.25 gives
            // 2.50.
            float limitStep = (float)limit * (float)panel.instrument.getMinTick();
            float stopStep = (float)stop * (float)panel.instrument.getMinTick();
            float limitPrice, stopPrice;
            // Both second-order prices go to the far side of last from the clicked price, and a
            // click exactly at last puts them above. Example: last 100.00, click at 99.00 and
            // steps of 2.50 give limitPrice and stopPrice of 102.50.
            if (price <= last)
            {
                limitPrice = last + limitStep;
                stopPrice = last + stopStep;
            }
            else
            {
                limitPrice = last - limitStep;
                stopPrice = last - stopStep;
            }
            boolean aboveLast = price > last;
            boolean belowLast = price < last;
            // Without this rewrite, the LIMIT case would make a sell order for any click above
            // last, even on the buy column. Example: last 100.00, LIMIT selected, a click on the
            // buy column at 101.00 gives a buy stop at 101.00.
            if (combo == OrderCombo.LIMIT)
            {
                if (aboveLast && buySide)
                    combo = OrderCombo.STOP;
                else
                if (belowLast && sellSide)
                    combo = OrderCombo.STOP;
            }
            // The reverse rewrite turns a stop into a limit on the side where a limit takes the
            // side the column asks for. A LIMIT just turned into STOP above is not turned back
            // here, because this step needs the other column.
            if (combo == OrderCombo.STOP)
            {
                if (aboveLast && sellSide)
                    combo = OrderCombo.LIMIT;
                else
                if (belowLast && buySide)
                    combo = OrderCombo.LIMIT;
            }
            // Trailing orders become LIMIT in the same two column cases as STOP; all other trail
            // clicks stay TRAIL.
            if (combo == OrderCombo.TRAIL)
            {
                if (aboveLast && sellSide)
                    combo = OrderCombo.LIMIT;
                else
                if (belowLast && buySide)
                    combo = OrderCombo.LIMIT;
            }
            // Limit-type cases choose SELL when the price is above last, and stop-type cases
            // choose SELL when it is below; a price equal to last gives BUY in both. Each case
            // copies panel.orderExpiry onto every order it makes when one is set. A combo without
            // a case here builds nothing.
            switch (combo)
            {
                case LIMIT:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP_LIMIT:
                {
                    MWOrder order = OrderDirectory.createStopLimitOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case TRAIL:
                {
                    MWOrder order = OrderDirectory.createTrailOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                // The S, T, SL and TL variants differ from the plain cases only in the OrderHelper
                // call made on the order before openOrder.
                case LIMIT_S:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.createStopLossOrder(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case LIMIT_T:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachTrailOrder(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case LIMIT_SL:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachStopLossOrders(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case LIMIT_TL:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachExitOrders(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP_SL:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachStopLossOrders(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP_S:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.createStopLossOrder(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP_T:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachTrailOrder(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case STOP_TL:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    OrderHelper.attachExitOrders(order);
                    OrderPanel.openOrder(panel, order);
                    return;
                }

                case OCO_LIMIT:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    // The second limit takes the opposite side at limitPrice. Example: last
                    // 100.00, click at 99.00 and a step of 2.50 give a buy limit at 99.00 and a
                    // sell limit at 102.50.
                    order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, limitPrice, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    OrderPanel.submitOrders(panel, orders);
                    return;
                }

                case OCO_STOP:
                {
                    MWOrder order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price < last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    // Example with the same numbers: a sell stop at 99.00 and a buy stop at
                    // 102.50.
                    order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, stopPrice, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    OrderPanel.submitOrders(panel, orders);
                    return;
                }

                case OCO_LIMIT_STOP:
                {
                    MWOrder order = OrderDirectory.createLimitOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, price, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    // Both orders here take their side from the clicked price. Example: last
                    // 100.00 and a click at 99.00 give a buy limit at 99.00 and a buy stop at
                    // 102.50.
                    order = OrderDirectory.createStopOrder(panel.getAccountId(), panel.instrument, price > last ? OrderAction.SELL : OrderAction.BUY, panel.tif, quantity, stopPrice, panel.accountInstrument);
                    if (panel.orderExpiry != null)
                        order.setExpiryDate(panel.orderExpiry.toLong());
                    orders.add(order);
                    OrderPanel.submitOrders(panel, orders);
                    return;
                }
            }
        }
    }

    @Override
    public final void onDoubleClick(MouseEvent e)
    {
        // Same routine as onClick; handleOrderClick reads the click count itself.
        handleOrderClick(e);
    }

    @Override
    public final void onClick(MouseEvent e)
    {
        handleOrderClick(e);
    }
}
