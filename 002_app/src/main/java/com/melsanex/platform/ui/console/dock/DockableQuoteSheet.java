package com.melsanex.platform.ui.console.dock;

import app.api.ImageCache;
import app.layout.UiUtil;
import com.melsanex.platform.ui.watchlist.WatchListPanel2;

import javax.swing.JComponent;

/** Swing dockable holding a quote sheet (a watch list panel); saved by the "quoteSheetFactory". */
public final class DockableQuoteSheet extends DockableInstrumentPanel {

  public DockableQuoteSheet(WatchListPanel2 panel) {
    super(panel.getWatchListName(), panel);
    setTooltip("quoteSheetFactory");
    setIcon(ImageCache.loadIcon(UiUtil.getLightIconPath("images/icons/action/watchlist.png")));
  }

  public final WatchListPanel2 getPanel() { return (WatchListPanel2)super.getComponent(); }

  @Override
  public final void reset() {
    WatchListPanel2 panel = getPanel();
    // The panel lets go of its watch list before the base reset runs.
    if (panel != null) panel.release();
    super.reset();
  }

  @Override
  public final JComponent getComponent() { return getPanel(); }
}
