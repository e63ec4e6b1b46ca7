/*
 * Turns DOM docks into dom XML elements and back. writeNode and readNode serve Swing OrderPanels,
 * built with the context window. writeItem and readItem serve DomPanels. Both readers return null
 * without the DOM entitlement, and they print any exception and return null, so the layout loads
 * without that DOM.
 */
package com.melsanex.platform.ui.console.dock;

import app.dom.DomPanel;
import app.dom.OrderPanel;
import app.ui.ChartWindow;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.MWInstrument;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Restores and saves DOM docks: DomDockItem (Swing OrderPanel) and DomWindowDockItem (DomPanel).
 * Both write a dom element with the instrument and the panel's settings child.
 */
public final class DomDockFactory implements DockSerializer {
  private ChartWindow context;

  public DomDockFactory(ChartWindow context) { this.context = context; }

  /**
   * Gives whatever MWInstrument.get returns for the saved symbol and exchange, null included.
   */
  private static MWInstrument readInstrument(Element domNode) {
    return MWInstrument.get(domNode.getAttribute("symbol"), domNode.getAttribute("exchange"));
  }

  /** A DOM whose instrument is not picked yet is written with empty attributes and read back without one. */
  private static void write(PrintWriter writer, MWInstrument instrument, String settings) {
    writer.println("<dom symbol=\"" + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument == null ? null : instrument.getSymbol())) + "\" exchange=\""
        + HttpUtil.escapeXml(CommonUtils.sanitizeName(instrument == null ? null : instrument.getExchangeSymbol())) + "\">");
    // The settings string is printed unescaped, as it is, because the readers look for a settings
    // element nested inside dom.
    writer.println(settings);
    writer.println("</dom>");
  }

  @Override
  public final DockItem2 readNode(Element node) {
    // Checked before any parsing, so no panel is built without the entitlement.
    if (!Entitlements.hasDom()) return null;
    try {
      // A missing dom child throws here and the catch gives null.
      Element domNode = HttpUtil.findChildElement("dom", node);
      OrderPanel panel = new OrderPanel(context, readInstrument(domNode));
      panel.loadSettings(HttpUtil.findChildElement("settings", domNode));
      return new DomDockItem(panel);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeNode(PrintWriter writer, DockItem2 item) {
    OrderPanel panel = ((DomDockItem)item).getPanel();
    // OrderPanel supplies its settings through getSettingsXml, while DomPanel in writeItem uses
    // toXml.
    write(writer, panel.getInstrument(), panel.getSettingsXml());
  }

  @Override
  public final DockItem readItem(Element node, DockHome2 home) {
    if (!Entitlements.hasDom()) return null;
    try {
      Element domNode = HttpUtil.findChildElement("dom", node);
      DomPanel panel = new DomPanel(readInstrument(domNode));
      panel.loadSettings(HttpUtil.findChildElement("settings", domNode));
      return new DomWindowDockItem(panel);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public final void writeItem(PrintWriter writer, DockItem item) {
    // The node is cast to DomPanel, so only items holding a DomPanel, such as DomWindowDockItem,
    // can be written here.
    DomPanel panel = (DomPanel)item.getNode();
    write(writer, panel.getInstrument(), panel.toXml());
  }
}
