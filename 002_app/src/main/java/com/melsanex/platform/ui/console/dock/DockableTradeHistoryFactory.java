/*
 * Saves and restores trade-history panels as a tradeHistoryPanel element. Its column layout is
 * read and written through the inherited table helpers and checked against the execution column
 * configs. readNode wraps a console TradeHistoryPanel in a DockableTradeHistory, while readItem
 * returns a dock-package TradeHistoryPanel as the item itself. Both readers return null without
 * the trade entitlement.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.TradeHistoryPanel;

import app.columns.ColumnConfig;
import app.columns.ExecutionColumns;
import app.ui.ChartWindow;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Reads and writes the table config inside a tradeHistoryPanel element, in panel form
 * (readNode/writeNode) and in dock.TradeHistoryPanel form (readItem/writeItem).
 */
public final class DockableTradeHistoryFactory extends DockTableSerializer {
  /**
   * This window is passed only to the console panel that readNode builds.
   */
  private ChartWindow context;

  public DockableTradeHistoryFactory(ChartWindow context) {
    this.context = context;
  }

  @Override
  public DockItem2 readNode(Element node) 
  {
    if (!Entitlements.hasTrade()) {
      // We don't have permissions to this feature...
      return null;
    }

    try {
      Element tradeHistoryNode = HttpUtil.findChildElement("tradeHistoryPanel", node);
      // readTable2 reads the columns and matches them against every config collected from
      // ExecutionColumns.
      TradeHistoryPanel panel = new TradeHistoryPanel(context, readTable2(tradeHistoryNode, ColumnConfig.collectConfigs(ExecutionColumns.class)));
      return new DockableTradeHistory(panel);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void writeNode(PrintWriter writer, DockItem2 item) 
  {
    DockableTradeHistory dockItem = (DockableTradeHistory) item;
    TradeHistoryPanel panel = dockItem.getTradeHistory();

    writer.println("<tradeHistoryPanel>");
    writeTable3(writer, panel.getTable(), panel.getTableModel(), false);
    writer.println("</tradeHistoryPanel>");
  }

  @Override
  public DockItem readItem(Element node, DockHome2 home) 
  {
    if (!Entitlements.hasTrade()) {
      // We don't have permissions to this feature...
      return null;
    }

    try {
      Element tradeHistoryNode = HttpUtil.findChildElement("tradeHistoryPanel", node);
      // The fully qualified name is needed because the single-type import of the console
      // TradeHistoryPanel shadows the same-package class of that name.
      return new com.melsanex.platform.ui.console.dock.TradeHistoryPanel(readTable2(tradeHistoryNode, ColumnConfig.collectConfigs(ExecutionColumns.class)));
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void writeItem(PrintWriter writer, DockItem item) 
  {
    // The item must be a dock.TradeHistoryPanel, as created by readItem.
    com.melsanex.platform.ui.console.dock.TradeHistoryPanel panel = (com.melsanex.platform.ui.console.dock.TradeHistoryPanel)item;

    writer.println("<tradeHistoryPanel>");
    // The layout written here comes from the dock panel's getListeners(), not from a table and
    // model as in writeNode.
    writeTable2(writer, panel.getListeners());
    writer.println("</tradeHistoryPanel>");
  }
}
