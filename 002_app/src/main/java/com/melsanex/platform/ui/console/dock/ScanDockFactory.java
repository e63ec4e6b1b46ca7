/*
 * Turns scanner docks into a scanner element naming the selected scan, and back. writeNode and
 * readNode serve the Swing ScannerDock, built on a ScannerPanel with the console frame. writeItem
 * and readItem serve DockableScannerFX. Both readers return null without the scan entitlement.
 */
package com.melsanex.platform.ui.console.dock;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.ui.dock.DockHome2;
import com.melsanex.common.ui.dock.DockItem;
import com.melsanex.common.ui.dock.DockItem2;
import com.melsanex.common.ui.dock.DockSerializer;
import com.melsanex.platform.common.Entitlements;
import com.melsanex.platform.databean.ScanInfo;
import com.melsanex.platform.ui.console.DockableConsoleFrame;
import com.melsanex.platform.ui.scanner.ScannerPanel;

import java.io.PrintWriter;

import org.w3c.dom.Element;

/**
 * Restores and saves scanner docks: ScannerDock (Swing) and DockableScannerFX. The selected scan is
 * kept by name in a scanner element.
 */
public final class ScanDockFactory implements DockSerializer {
  private DockableConsoleFrame console;

  public ScanDockFactory(DockableConsoleFrame console) { this.console = console; }

  /**
   * Gives null when there is no scanner child. Otherwise the scan is looked up by its saved name.
   */
  private static ScanInfo readScan(Element el) {
    Element sel = HttpUtil.findChildElement("scanner", el);
    return sel == null ? null : ScanInfo.getScan(sel.getAttribute("scan"));
  }

  private static void writeScan(PrintWriter out, ScanInfo scan) {
    // When no scan is selected, an empty scan attribute is written.
    out.println("<scanner scan=\"" + (scan == null ? "" : HttpUtil.escapeXml(scan.getName())) + "\"/>");
  }

  @Override
  public final DockItem2 readNode(Element el) {
    if (!Entitlements.hasScan()) return null;
    try {
      ScannerPanel panel = new ScannerPanel(console);
      ScanInfo scan = readScan(el);
      // Without a saved scan, the panel keeps whatever scan it starts with.
      if (scan != null) panel.selectScan(scan);
      return new ScannerDock(panel);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public final void writeNode(PrintWriter out, DockItem2 item) {
    writeScan(out, ((ScannerPanel)item.getComponent()).getScanInfo());
  }

  @Override
  public final DockItem readItem(Element el, DockHome2 home) {
    if (!Entitlements.hasScan()) return null;
    // Unlike readNode, no exception is caught here, so any failure reaches the caller.
    DockableScannerFX dock = new DockableScannerFX();
    ScanInfo scan = readScan(el);
    if (scan != null) dock.selectScan(scan);
    return dock;
  }

  @Override
  public final void writeItem(PrintWriter out, DockItem item) {
    writeScan(out, ((DockableScannerFX)item).getSelectedScanInfo());
  }
}
