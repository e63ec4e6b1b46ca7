/*
 * Handles mouse input on the order table. A left click on an order status cell runs the action for
 * the part of the cell that was clicked. The hover handler opens the order ticket on a double
 * click, or builds a context menu of order actions on a popup trigger. Both paths map the pointer
 * to a view row, convert it to a model row and take the MWOrder stored there. Actions are resolved
 * through the panel's window and bound to that order's id.
 */
package com.melsanex.platform.ui.console;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MWOrder;

import app.action.ChartActions;
import app.actions2.OpenChartAction;
import app.actions2.OpenDomWindowAction;
import app.actions2.OpenInstrumentSettingsAction;
import app.actions2.SetConsoleInstrumentAction;
import app.layout.UiUtil;
import app.order.actions.OrderPositionAction;
import app.ui.OrderStatusRenderer;
import actions.ActionDescriptor;
import actions.UiAction;
import ui.input.BaseMouseHandler;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.table.TableCellRenderer;

final class OrderTableMouseListener extends BaseMouseHandler {
    private OrderTablePanel panel;

    OrderTableMouseListener(OrderTablePanel panel, Component c) {
        super(c);
        this.panel = panel;
    }

    @Override
    public final void onClick(MouseEvent e) {
        // Only primary-button clicks by users with the trading entitlement go further; any other
        // click returns with no effect.
        if (e.getButton() != MouseEvent.BUTTON1) return;
        if (!Entitlements.hasTrade()) return;
        int col = panel.table.columnAtPoint(e.getPoint());
        int row = panel.table.rowAtPoint(e.getPoint());
        // columnAtPoint and rowAtPoint return -1 outside the table, so these bounds checks drop
        // clicks on the empty area below the last row.
        if (row >= panel.table.getRowCount() || row < 0) return;
        if (col >= panel.table.getColumnCount() || col < 0) return;
        // The table can be sorted, so the view row must be converted before the model is indexed;
        // without this the wrong order would be acted on.
        int modelRow = panel.table.convertRowIndexToModel(row);
        MWOrder order = (MWOrder) panel.model.getRow(modelRow);

        Point p = e.getPoint();
        if (order != null) {
            int clmn = panel.table.columnAtPoint(p);
            int rowIdx = panel.table.rowAtPoint(p);
            TableCellRenderer tcr = panel.table.getCellRenderer(rowIdx, clmn);
            if (tcr instanceof OrderStatusRenderer) {
                Rectangle clmnRect = panel.table.getCellRect(rowIdx, clmn, true);
                // The renderer splits the status cell into regions. The click's x offset inside
                // the cell (for example 30 in a cell 120 wide) picks the action descriptor, or
                // none.
                ActionDescriptor desc = OrderStatusRenderer.getSplitStyle(order, p.x - clmnRect.x, clmnRect.width);
                if (!CommonUtils.isNull(desc)) {
                    // The wait cursor stays in place until ResetCursorListener clears it when the
                    // action completes.
                    panel.table.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    OrderPositionAction action = (OrderPositionAction) panel.window.lookup(desc);
                    action.setOrderId(order.getOrderId());
                    action.setCallback(new ResetCursorListener(panel));
                    // Called only after the order id and the callback are set, so the action sees
                    // both.
                    action.isSelected2();
                }
            }
        }
    }

    @Override
    public final void onHover(MouseEvent e) {
        int col = panel.table.columnAtPoint(e.getPoint());
        int row = panel.table.rowAtPoint(e.getPoint());
        if (row >= panel.table.getRowCount() || row < 0) return;
        if (col >= panel.table.getColumnCount() || col < 0) return;
        int modelRow = panel.table.convertRowIndexToModel(row);
        MWOrder order = (MWOrder) panel.model.getRow(modelRow);
        if (order == null) return;

        // A double click opens the order ticket, and no menu is shown.
        if (e.getClickCount() == 2) {
            UiAction action = panel.createOrderAction(order, ChartActions.EDIT_ORDER_TICKET);
            action.isSelected2();
        } else if (ComponentFactory.isPopupTrigger(e)) {
            JPopupMenu popup = UiUtil.createPopupMenu();
            popup.setCursor(Cursor.getDefaultCursor());

            popup.add(panel.createOrderAction(order, ChartActions.EDIT_ORDER_TICKET));
            JMenu attach = new JMenu(Messages.getString("LBL_ATTACH"));
            popup.add(attach);
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_OCO_LIMIT));
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_OCO_STOP));
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_STOP));
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_TRAIL));
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_LIMIT));
            attach.add(panel.createOrderAction(order, ChartActions.ATTACH_STOP_LIMIT));
            popup.add(panel.createOrderAction(order, ChartActions.TRANSMIT_ORDER));
            popup.add(panel.createOrderAction(order, ChartActions.DISCARD_ORDER));
            popup.add(panel.createOrderAction(order, ChartActions.CANCEL_ORDER));
            // Cancel-all is not tied to this order, so it is looked up directly and refreshed
            // instead of being built with createOrderAction.
            UiAction a = panel.window.lookup(ChartActions.CANCEL_ALL_2);
            a.refresh();
            popup.add(a);
            popup.addSeparator();
            // The console-instrument entry appears only in a DockableConsoleFrame, and the DOM
            // window entry only when the DOM feature is enabled.
            if(panel.window instanceof DockableConsoleFrame) popup.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(panel.window, order.getInstrument())));
            popup.add(UiUtil.createMenuItem(new OpenChartAction(panel.getTopLevelAncestor(), order.getTicker())));
            if(Entitlements.hasFeature(Feature.DOM)) popup.add(UiUtil.createMenuItem(new OpenDomWindowAction(panel.getTopLevelAncestor(), order.getTicker())));
            popup.add(UiUtil.createMenuItem(new OpenInstrumentSettingsAction(panel.window, order.getTicker())));

            // Shows the menu at the event's position within its source component.
            popup.show(e.getComponent(), e.getX(), e.getY());
        }
    }
}
