/*
 * Turns position docks into a positionsPanel element whose open, closed and summary children each
 * hold one table's settings. writeNode and readNode serve the Swing PositionsPanel, built on an
 * OrderConsolePanel with the context window. writeItem and readItem serve PositionsPanel2. Both
 * readers return null without the trade entitlement, and they print any exception and return null.
 * Tables are written and read in the order open, closed, summary.
 */
package com.melsanex.platform.ui.console.dock;

import app.columns.TableConfig;
import app.ui.ChartWindow;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.service.ServiceHome;
import com.melsanex.platform.ui.console.OrderConsolePanel;

import java.io.PrintWriter;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Restores and saves position docks: PositionsPanel (Swing) and PositionsPanel2. The open, closed
 * and summary tables are kept in their own child elements of positionsPanel.
 */
public final class PositionsPanelFactory extends DockTableSerializer {
  private ChartWindow context;

  public PositionsPanelFactory(ChartWindow context) { this.context = context; }

  /**
   * Gives null when the positionsPanel element is missing. Otherwise the named child and its known
   * column list go to readTable2.
   */
  private static TableConfig read(Element parent, String name, List known) {
    return parent == null ? null : readTable2(HttpUtil.findChildElement(name, parent), known);
  }

  /**
   * The summary table uses net order columns when the service has net orders, and plain order
   * columns otherwise, in both readers.
   */
  private static List summaryColumns() {
    return ServiceHome.hasNetOrders() ? ServiceHome.getNetOrderColumns() : ServiceHome.getOrderColumns();
  }

  @Override
  public final DockItem2 readNode(Element node) {
    if (!Entitlements.hasTrade()) return null;
    try {
      Element el = HttpUtil.findChildElement("positionsPanel", node);
      // Unlike readItem, a table without saved settings is passed to OrderConsolePanel as null
      // rather than as a default config.
      return new PositionsPanel(new OrderConsolePanel(context, read(el, "open", ServiceHome.getPositionFields()),
          read(el, "closed", ServiceHome.getOrderFields()), read(el, "summary", summaryColumns())));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item) {
    OrderConsolePanel panel = ((PositionsPanel)item).getConsole();
    out.println("<positionsPanel>");
    out.println("<open>");
    writeTable3(out, panel.getOpenTable(), panel.getOpenModel(), false);
    // A closing and an opening tag share a line; each table is found by its child name, so only
    // the nesting matters.
    out.println("</open><closed>");
    writeTable3(out, panel.getClosedTable(), panel.getClosedModel(), false);
    out.println("</closed><summary>");
    writeTable3(out, panel.getSummaryTable(), panel.getSummaryModel(), false);
    out.println("</summary>");
    out.println("</positionsPanel>");
  }

  @Override
  public final DockItem readItem(Element node, DockHome2 home) {
    if (!Entitlements.hasTrade()) return null;
    try {
      Element el = HttpUtil.findChildElement("positionsPanel", node);
      TableConfig open = read(el, "open", ServiceHome.getPositionFields());
      TableConfig closed = read(el, "closed", ServiceHome.getOrderFields());
      TableConfig summary = read(el, "summary", summaryColumns());
      // A table without saved settings takes its default column set.
      return new PositionsPanel2(open != null ? open : new TableConfig(ServiceHome.getPositionFields()),
          closed != null ? closed : new TableConfig(ServiceHome.getOrderFields()),
          summary != null ? summary : new TableConfig(summaryColumns()));
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeItem(PrintWriter out, DockItem item) {
    PositionsPanel2 panel = (PositionsPanel2)item;
    out.println("<positionsPanel>");
    out.println("<open>");
    writeTable2(out, panel.getOpenTable());
    out.println("</open><closed>");
    writeTable2(out, panel.getClosedTable());
    out.println("</closed><summary>");
    writeTable2(out, panel.getSummaryTable());
    out.println("</summary>");
    out.println("</positionsPanel>");
  }
}
