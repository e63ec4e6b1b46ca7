/*
 * Restores and saves option chain docks in two forms, checking the option chain entitlement before
 * building either. readNode builds an OptionChainPanel2 for a DockItem2, and readItem builds an
 * app.optionchain.OptionChainPanel wrapped in this package's OptionChainPanel dockable. Each
 * reader loads settings from an "option_chain" child element when one is present. The matching
 * writers cast the stored component or node back to the same panel type and let it write its own
 * XML.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;

import java.io.PrintWriter;

import app.optionchain.OptionChainPanel2;

import org.w3c.dom.Element;

import app.ui.ChartWindow;

/**
 * Restores and saves option chain docks in two forms: DockItem2 nodes backed by OptionChainPanel2,
 * and DockItem entries backed by app.optionchain.OptionChainPanel.
 */
public final class OptionChainDockFactory implements DockSerializer {
  /**
   * Chart window passed to every OptionChainPanel2 that readNode creates.
   */
  private ChartWindow context;

  public OptionChainDockFactory(ChartWindow context) { this.context=context; }
  
  @Override
  public final DockItem2 readNode(Element el) {
    // Without the option chain entitlement no dock is restored, and null is returned.
    if (!Entitlements.hasOptionChain()) return null;
    try {
      OptionChainPanel2 chain = new OptionChainPanel2(context);
      // A missing "option_chain" child leaves the new panel with its default settings instead of
      // failing.
      el = HttpUtil.findChildElement("option_chain", el);
      if (el != null) {
        chain.readXml(el);
      }
      // The chain is wrapped in an OptionChainDockable whether or not any XML was read.
      return new OptionChainDockable(chain);      
    } catch (Exception e) {
      // Any failure while building or loading the panel is printed and turned into a null result
      // rather than thrown.
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item)  {
    // The cast only succeeds for items whose component is an OptionChainPanel2, which is what
    // readNode produces.
    OptionChainPanel2 panel = (OptionChainPanel2)item.getComponent();
    panel.writeXml(out, "  ");
  }

  @Override
  public final DockItem readItem(Element el, DockHome2 home) {
    if (!Entitlements.hasOptionChain()) return null;
    try {
      // The dock is restored as the app.optionchain panel, not as OptionChainPanel2.
      app.optionchain.OptionChainPanel panel = new app.optionchain.OptionChainPanel();
      el = HttpUtil.findChildElement("option_chain", el);
      if (el != null) {
        panel.loadFromXml(el);
      }
      // This names the dockable in this package, which wraps the app.optionchain panel built
      // above.
      return new OptionChainPanel(panel);      
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public final void writeItem(PrintWriter out, DockItem item)  {
    // The dockable's getNode returns the app.optionchain panel, so this cast matches what readItem
    // builds.
    app.optionchain.OptionChainPanel panel = (app.optionchain.OptionChainPanel)item.getNode();
    panel.writeXml(out, "  ");
  }
}
