package com.melsanex.platform.ui.console.dock;

import app.ui.ChartWindow;

import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.ui.console.NewsPanel;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Serializer for the news panel. Uses the news entitlement
 * to determine whether the panel should be shown in the dock.
 */
public final class NewsPanelFactory implements DockSerializer {
  private ChartWindow host;

  public NewsPanelFactory(ChartWindow host) {
    this.host = host;
  }

  @Override
  public DockItem2 readNode(Element node) {
    // Check the entitlement
    if (!Entitlements.hasNews()) return null;

    // A failure to build the panel is printed and returns null, the same result as lacking the
    // news entitlement, so the caller gets no dock item either way.
    try {
      NewsPanel panel = new NewsPanel(host);
      return new NewsDockItem(panel);
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  @Override
  public void writeNode(PrintWriter out, DockItem2 item) {
    // The element holds no state, so reading it back rebuilds a fresh panel from the host alone.
    out.println("<newsPanel/>");
  }


  @Override
  public DockItem readItem(Element node, DockHome2 container) {
    // Check the entitlement
    if (!Entitlements.hasNews()) return null;

    return new NewsItem();
  }

  @Override
  public void writeItem(PrintWriter out, DockItem item) {
    out.println("<newsPanel/>");
  }
}
