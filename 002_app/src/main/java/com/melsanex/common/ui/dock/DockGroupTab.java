package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;

import javax.swing.Icon;

/**
 * The tab of one dockable in the strip of a tabbed dock station. It follows the pointer over the
 * strip to show hover states until disposed.
 */
public final class DockGroupTab extends PaintedTab {
  TabbedDockStation dockGroup;
  private DockItem2 page;
  private TabHoverListener hoverListener = new TabHoverListener(this);

  public DockGroupTab(TabbedDockStation dockGroup, DockItem2 page) {
    this.dockGroup = dockGroup;
    this.page = page;
    getComponent().addMouseListener(hoverListener);
    getComponent().addMouseMotionListener(hoverListener);
    layout();
  }

  public final DockItem2 getPage() { return page; }
  public final TabbedDockStation getDockGroup() { return dockGroup; }
  @Override public final DockTabStrip getComponent() { return dockGroup.getTabBar(); }
  @Override public final int getTabHeight() { return dockGroup.getTabHeight(); }
  @Override final String getTitle() { return CommonUtils.nullToEmpty(page.getTitle()); }
  @Override final Icon getIcon() { return page.getIcon(); }

  /** Stops following the pointer over the strip. */
  public final void dispose() {
    getComponent().removeMouseListener(hoverListener);
    getComponent().removeMouseMotionListener(hoverListener);
  }
}
