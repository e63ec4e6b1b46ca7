/*
 * Saves and restores time-and-sales dock panels as a ts element that carries the instrument's
 * symbol and exchange and holds the panel's saved settings. The DockItem2 path
 * (readNode/writeNode) rebuilds a TimeSalesPanel inside a DockableInstrumentTable. The DockItem
 * path (readItem/writeItem) rebuilds a TickTablePane inside a DockableTickTable. Both readers
 * return null when the time-and-sales entitlement is missing.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;

import app.dom.TimeSalesPanel;
import app.dom.TickTablePane;
import app.ui.ChartWindow;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Serves both dock APIs with the same ts element: readNode/writeNode for TimeSalesPanel,
 * readItem/writeItem for TickTablePane.
 */
public final class DockableInstrumentFactory implements DockSerializer {
  /**
   * This window is handed to each TimeSalesPanel that readNode builds; readItem's TickTablePane
   * does not receive it.
   */
  private ChartWindow context;

  public DockableInstrumentFactory(ChartWindow context) {
    this.context = context;
  }

  @Override
  public DockItem2 readNode(Element node) 
  {
    if (!Entitlements.hasTimeSales()) {
      // We don't have permissions to this feature...
      return null;
    }

    // Any exception while finding the ts or settings element, resolving the instrument or loading
    // settings is printed, and the method returns null instead of propagating it.
    try {
      Element tsNode = HttpUtil.findChildElement("ts", node);
      String symbol = tsNode.getAttribute("symbol");
      String exchange = tsNode.getAttribute("exchange");
      MWInstrument instrument = MWInstrument.get(symbol, exchange);
      TimeSalesPanel panel = new TimeSalesPanel(context,instrument);
      panel.loadSettings(HttpUtil.findChildElement("settings", tsNode));
      return new DockableInstrumentTable(panel);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  @Override
  public void writeNode(PrintWriter writer, DockItem2 item) 
  {
    // The component must be an TimeSalesPanel or this throws ClassCastException.
    TimeSalesPanel panel = (TimeSalesPanel)item.getComponent();
    MWInstrument instrument = panel.getInstrument();
    String symbol = instrument.getSymbol();
    String exchange = instrument.getExchangeSymbol();

    // Symbol and exchange pass through sanitizeName before XML escaping, so the attributes read
    // back hold the sanitized names.
    writer.println("<ts symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(symbol)) + "\" exchange=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(exchange)) + "\">");
    // Write settings
    writer.println(panel.saveSettings());
    writer.println("</ts>");
  }

  @Override
  public DockItem readItem(Element node, DockHome2 home) 
  {
    if (!Entitlements.hasTimeSales()) {
      // We don't have permissions to this feature...
      return null;
    }

    try {
      Element tsNode = HttpUtil.findChildElement("ts", node);
      String symbol = tsNode.getAttribute("symbol");
      String exchange = tsNode.getAttribute("exchange");
      MWInstrument instrument = MWInstrument.get(symbol, exchange);
      TickTablePane panel = new TickTablePane(instrument);
      panel.loadSettings(HttpUtil.findChildElement("settings", tsNode));
      return new DockableTickTable(panel);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public void writeItem(PrintWriter writer, DockItem item) 
  {
    // Unlike writeNode, this method takes the panel from getNode(), and it must be a TickTablePane
    // or the cast throws ClassCastException.
    TickTablePane panel = (TickTablePane)item.getNode();
    MWInstrument instrument = panel.getInstrument();
    String symbol = instrument.getSymbol();
    String exchange = instrument.getExchangeSymbol();

    // This is the same element layout as writeNode, and the saveSettings output lands inside ts,
    // where both readers look for a settings child.
    writer.println("<ts symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(symbol)) + "\" exchange=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(exchange)) + "\">");
    // Write settings
    writer.println(panel.saveSettings());
    writer.println("</ts>");
  }
}
