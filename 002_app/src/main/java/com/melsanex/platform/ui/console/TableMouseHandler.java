/*
 * Handles mouse input on the console's open-positions table. When trading is entitled, a
 * double-click queues a close-position dialog for the clicked cell, and a popup trigger on release
 * builds a context menu for the row's position. Both paths map view coordinates to model indices
 * before reading from the panel's open model, so sorting or moved columns do not pick the wrong
 * position or column. Closing actions come from the panel's context, while navigation items are
 * created per popup.
 */
package com.melsanex.platform.ui.console;

import app.action.ChartActions;
import app.actions2.OpenChartAction;
import app.actions2.OpenDomWindowAction;
import app.actions2.OpenInstrumentSettingsAction;
import app.actions2.SetConsoleInstrumentAction;
import app.columns.ColumnConfig;
import app.layout.UiUtil;
import app.order.actions.ClosePositionsByInstrumentAction;
import app.order.actions.CloseAllPositionsAction;
import app.order.actions.ClosePositionAction;
import app.order.actions.DeletePositionAction;
import app.order.actions.EnableSimulatedAccountAction;
import app.order.actions.OpenPositionAction;
import app.order.actions.PositionMarketOrderAction;

import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums.Feature;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class TableMouseHandler extends MouseAdapter
{
  /**
   * Gives this handler and the OrderDialogTask it creates access to the panel's table, model and
   * context.
   */
  final OrderConsolePanel panel;

  TableMouseHandler(OrderConsolePanel panel)
  {
    this.panel = panel;
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    if (Entitlements.hasTrade() && e.getClickCount()>1) {
      int viewRow = panel.openTable.rowAtPoint(e.getPoint());
      int viewCol = panel.openTable.columnAtPoint(e.getPoint());
      // rowAtPoint and columnAtPoint return -1 for a point outside any cell.
      if (viewRow < 0 || viewCol < 0) return;
      ColumnConfig c = panel.openModel.getColumn(panel.openTable.convertColumnIndexToModel(viewCol));
      Position position = (Position) panel.openModel.getRow(panel.openTable.convertRowIndexToModel(viewRow));
      if (position == null) return;
      // Deferred so the dialog opens after the current click event has been handled.
      SwingUtilities.invokeLater(new OrderDialogTask(this, c, position));
    }
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    int col = panel.openTable.columnAtPoint(e.getPoint());
    int row = panel.openTable.rowAtPoint(e.getPoint());
    final boolean rowSelected = (row < panel.openTable.getRowCount() && row >= 0);
    boolean colSelected = (col < panel.openTable.getColumnCount() && col >= 0);
    if (!rowSelected || !colSelected) return;
    Object obj = panel.openModel.getRow(panel.openTable.convertRowIndexToModel(row));
    // A release that is not a popup trigger ends here without a menu.
    if (!ComponentFactory.isPopupTrigger(e)) return;

    if (obj instanceof Position) {
      Position position = (Position) obj;
      JPopupMenu popup = UiUtil.createPopupMenu();
      popup.setCursor(Cursor.getDefaultCursor());
      if (position != null) {
        Account account = ServiceHome.findAccount(position.getAccountId());
        // Simulated and replay accounts also get actions to open or delete the position and to
        // enable the simulated account; an unknown account id gives null and skips them.
        if (account != null && (account.isSimulatedAccount() || account.isReplayAccount())) {
          popup.add(new OpenPositionAction(panel, position));
          popup.add(new DeletePositionAction(panel, position));
          popup.add(new EnableSimulatedAccountAction(panel));
        }

        // Net-orders accounts whose service supports positions also get closing by instrument; the
        // other branch offers close-now, an optional market close and close-all.
        if (ServiceHome.isNetOrdersAccount(account) && ServiceHome.getServiceForAccount(account).supportsPositions()) {
          // The action comes from the context rather than being created here, so on every popup it
          // is re-pointed at this position and refreshed before being added.
          ClosePositionAction closeAction = (ClosePositionAction)panel.context.lookup(ChartActions.CLOSE_POSITION_NOW);
          closeAction.setPosition(position);
          closeAction.refresh();
          popup.add(closeAction);

          // A market close is offered only when the account itself is not net-orders.
          if (!account.isNetOrders()) {
            PositionMarketOrderAction closeMarket = (PositionMarketOrderAction)panel.context.lookup(ChartActions.CLOSE_POSITION);
            closeMarket.setPosition(position);
            closeMarket.refresh();
            popup.add(closeMarket);
          }

          ClosePositionsByInstrumentAction closeInstrument = (ClosePositionsByInstrumentAction)panel.context.lookup(ChartActions.CLOSE_INSTRUMENT);
          closeInstrument.setInstrument(position.getInstrument());
          closeInstrument.refresh();
          popup.add(closeInstrument);

          CloseAllPositionsAction closeAll = (CloseAllPositionsAction)panel.context.lookup(ChartActions.CLOSE_ALL_POSITIONS);
          closeAll.refresh();
          popup.add(closeAll);
        } else {
          ClosePositionAction closeAction = (ClosePositionAction)panel.context.lookup(ChartActions.CLOSE_POSITION_NOW);
          closeAction.setPosition(position);
          closeAction.refresh();
          popup.add(closeAction);

          // A market close is added only when the first provider does not support history.
          if (!ServiceHome.getFirstProvider().supportsHistory()) {
            PositionMarketOrderAction closeMarket = (PositionMarketOrderAction)panel.context.lookup(ChartActions.CLOSE_POSITION);
            closeMarket.setPosition(position);
            closeMarket.refresh();
            popup.add(closeMarket);
          }

          CloseAllPositionsAction closeAll = (CloseAllPositionsAction)panel.context.lookup(ChartActions.CLOSE_ALL_POSITIONS);
          closeAll.refresh();
          popup.add(closeAll);
        }

        popup.addSeparator();
        // Setting the console instrument is offered only when the context is a
        // DockableConsoleFrame.
        if (panel.context instanceof DockableConsoleFrame) {
          popup.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(panel.context, position.getTicker().getInstrument())));
        }
        popup.add(UiUtil.createMenuItem(new OpenChartAction(panel.getTopLevelAncestor(), position.getTicker())));
        if (Entitlements.hasFeature(Feature.DOM)) {
          popup.add(UiUtil.createMenuItem(new OpenDomWindowAction(panel.getTopLevelAncestor(), position.getTicker())));
        }
        popup.add(UiUtil.createMenuItem(new OpenInstrumentSettingsAction(panel.context, position.getTicker())));
        // Shown at the release point on the component that received the event.
        popup.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

}
