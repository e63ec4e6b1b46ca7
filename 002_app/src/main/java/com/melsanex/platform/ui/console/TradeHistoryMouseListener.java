/*
 * Handles mouse releases on the trade history table. A left double-click asks the panel's chart
 * window to find the data source for the trade's instrument. A popup trigger shows a menu that can
 * set the console instrument (only in a dockable console), open a chart for the instrument's
 * ticker and, when the DOM feature is granted, open a DOM window.
 */
package com.melsanex.platform.ui.console;

import app.actions2.OpenChartAction;
import app.actions2.OpenDomWindowAction;
import app.actions2.SetConsoleInstrumentAction;
import app.layout.UiUtil;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.databean.TradeHistory;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class TradeHistoryMouseListener extends MouseAdapter
{
  private TradeHistoryPanel owner;

  TradeHistoryMouseListener(TradeHistoryPanel tradeHistoryPanel)
  {
    owner = tradeHistoryPanel;
  }

  @Override
  public final void mouseReleased(MouseEvent e)
  {
    int col = owner.table.columnAtPoint(e.getPoint());
    int row = owner.table.rowAtPoint(e.getPoint());
    // A release outside any cell gives -1 from the point lookups and is ignored.
    if (row >= owner.table.getRowCount() || row < 0 || col >= owner.table.getColumnCount() || col < 0) return;
    // The view row is converted to a model index because the table may be sorted.
    Object o = owner.tableModel.getRow(owner.table.convertRowIndexToModel(row));
    // Rows that are not TradeHistory objects get no action.
    if (!(o instanceof TradeHistory)) return;
    TradeHistory tradeHistory = (TradeHistory)o;
    if (e.getButton() == 1 && e.getClickCount() == 2)
    {
      try
      {
        owner.context.findDataSource(tradeHistory.getInstrument());
      }
      catch (Exception ex)
      {
        ex.printStackTrace();
        // An exception from the lookup is printed, and the handler returns without doing anything
        // more.
        return;
      }
    }
    else if (ComponentFactory.isPopupTrigger(e)) {
      MouseEvent e2 = e;
      TradeHistory th2 = tradeHistory;
      TradeHistoryPanel p2 = owner;
      JPopupMenu menu = UiUtil.createPopupMenu();
      menu.setCursor(Cursor.getDefaultCursor());
      // The ticker is looked up once and shared by the chart and DOM actions.
      Ticker ticker = Ticker.getTicker(th2.getInstrument());
      if ((p2.context instanceof DockableConsoleFrame)) {
        menu.add(UiUtil.createMenuItem(new SetConsoleInstrumentAction(p2.context, th2.getInstrument())));
      }
      menu.add(UiUtil.createMenuItem(new OpenChartAction(p2.getTopLevelAncestor(), ticker)));

      if (Entitlements.hasFeature(Enums.Feature.DOM)) menu.add(UiUtil.createMenuItem(new OpenDomWindowAction(p2.getTopLevelAncestor(), ticker)));
      menu.show(e2.getComponent(), e2.getX(), e2.getY());
    }
  }
}
