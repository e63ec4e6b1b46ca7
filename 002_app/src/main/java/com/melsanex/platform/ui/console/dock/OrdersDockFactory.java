/*
 * Saves and restores order docks in two forms, checking the trade entitlement before building
 * either. readNode builds a Swing OrderTablePanel inside an OrdersConsolePanel, and readItem
 * builds a JavaFX OrdersTablePanel. Both read table layout from an "ordersPanel" child element
 * through the base class's table readers. The writers emit that element around the matching base
 * table writer, so saved output can be read back by the same factory.
 */
package com.melsanex.platform.ui.console.dock;

import app.columns.ColumnConfig;
import app.columns.OrderColumns;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.console.OrderTablePanel;

import java.io.PrintWriter;

import org.w3c.dom.Element;

public final class OrdersDockFactory extends DockTableSerializer {
  /**
   * Console frame handed to every OrderTablePanel this factory restores.
   */
  private DockableConsoleFrame ordersPanel;

  public OrdersDockFactory(DockableConsoleFrame ordersPanel) {
    this.ordersPanel=ordersPanel;
  }
  
  @Override
  public final DockItem2 readNode(Element el) {
    if (!Entitlements.hasTrade()) return null;
    try {
      // tel may be null when no "ordersPanel" element was saved; readTable2 receives it as it is.
      Element tel = HttpUtil.findChildElement("ordersPanel", el);
      // Column configurations are collected from the OrderColumns class for the Swing table.
      OrderTablePanel panel = new OrderTablePanel(ordersPanel, readTable2(tel, ColumnConfig.collectConfigs(OrderColumns.class)));
      // The showFilled attribute is read only when the element exists, so a missing element leaves
      // the panel's default expanded state.
      if (tel != null) panel.setExpanded(CommonUtils.toBoolean(tel.getAttribute("showFilled")));
      return new OrdersConsolePanel(panel);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item)  {
    OrderTablePanel panel = ((OrdersConsolePanel)item).getConsole();
    // The showFilled value written here comes from isLoaded(), and readNode reads it back into
    // setExpanded.
    out.println("<ordersPanel showFilled=\""+panel.isLoaded()+"\">");
    // The table's columns and model are written inside the ordersPanel element so readNode can
    // find them again.
    writeTable3(out, panel.getTable(), panel.getModel(), false);
    out.println("</ordersPanel>");
  }

  @Override
  public final DockItem readItem(Element el, DockHome2 home) {
    if (!Entitlements.hasTrade()) return null;
    try {
      Element tel = HttpUtil.findChildElement("ordersPanel", el);
      // The JavaFX panel's columns come from ServiceHome, not from OrderColumns.
      return new OrdersTablePanel(readTable2(tel, ServiceHome.getOrderTableColumns()));
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
  
  @Override
  public final void writeItem(PrintWriter out, DockItem item)  {
    // This form writes no showFilled attribute; only the table layout is saved.
    OrdersTablePanel panel = (OrdersTablePanel)item;
    out.println("<ordersPanel>");
    writeTable2(out, panel.getTable());
    out.println("</ordersPanel>");
  }
}
