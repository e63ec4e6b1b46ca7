/*
 * Opens a close-position dialog for a double-clicked open position, deriving the order type from
 * the clicked column and choosing the dialog kind by whether the account has net orders enabled.
 */
package com.melsanex.platform.ui.console;

import app.columns.ColumnConfig;
import app.dom.ClosePositionDialog2;
import app.dom.ClosePositionDialog3;

import com.melsanex.common.MWException;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.service.ServiceHome;

final class OrderDialogTask implements Runnable
{
  private ColumnConfig column;
  private Position position;
  private TableMouseHandler handler;

  OrderDialogTask(TableMouseHandler handler, ColumnConfig column, Position position)
  {
    this.handler = handler;
    this.column = column;
    this.position = position;
  }

  @Override
  public final void run()
  {
    try {
      // Any other column keeps a market order; for example a click in "limitOrderPL" gives LMT and
      // one in "stopTrailPrice" gives STP.
      OrderType type = OrderType.MKT;
      if (column.matchesName("stopTrailPrice")) type = OrderType.STP;
      if (column.matchesName("stopOrderPL")) type = OrderType.STP;
      if (column.matchesName("limitPrice")) type = OrderType.LMT;
      if (column.matchesName("limitOrderPL")) type = OrderType.LMT;
      if (ServiceHome.isNetOrdersEnabled(position.getAccount())) {
        ClosePositionDialog3 dialog = new ClosePositionDialog3(handler.panel.context, position, type);
        dialog.setVisible(true);
      } else {
        ClosePositionDialog2 dialog = new ClosePositionDialog2(handler.panel.context, position, type);
        dialog.setVisible(true);
      }
    } catch (MWException e) {
      e.printStackTrace();
    }
  }

}
