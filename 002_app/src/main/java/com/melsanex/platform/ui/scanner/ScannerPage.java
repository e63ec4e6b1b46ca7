/*
 * Chart group frame for the scanner whose default layout is a single SCAN page built with the
 * SCAN_CHART1 dock layout and a watch list directory, and whose title names the active scanner's
 * scan.
 */
package com.melsanex.platform.ui.scanner;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Messages;
import com.melsanex.platform.databean.MFrameInfo;
import com.melsanex.platform.ui.console.ChartGroupFrame;
import com.melsanex.platform.ui.console.DockLayouts;
import com.melsanex.platform.ui.console.dock.PageDock;

public final class ScannerPage extends ChartGroupFrame
{
  public ScannerPage(MFrameInfo fd) {
    super(fd);
  }

  @Override
  protected final void setDefaultLayout() {
    // Existing pages are removed first, so resetting the layout leaves only the new page.
    this.dockStation.removeAllPages();
    PageDock page = new PageDock(Enums.PageType.SCAN);
    page.addKeyListener(this.keyListener);
    page.setTitle(Messages.getString("PAGE_SCAN"));
    this.dockStation.addPage(page);
    DockLayouts.applyLayout3(this, this.dockStation, page, Enums.DockLayout.SCAN_CHART1, createWatchListDirectory());
    this.dockStation.setFrontPage2(page);
  }

  @Override
  public final void onModified() {
    String name = Messages.getString("UNTITLED");
    ScannerPanel sp = getActiveScanner();
    // The title falls back to the UNTITLED text when there is no active scanner or it has no scan
    // selected.
    if (sp != null && sp.getScanInfo() != null) name = sp.getScanInfo().getName(); 
    setTitle(Messages.getString("TITLE_SCANNER", name));
  }
}
