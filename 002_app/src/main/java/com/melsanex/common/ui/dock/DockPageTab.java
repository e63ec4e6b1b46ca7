package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonUtils;

import javax.swing.Icon;

/**
 * The tab of one page in the tab bar of a dock home; the selected tab is the front page.
 */
public final class DockPageTab extends PaintedTab {
  private DockHome home;
  private MultiSplitPane page;

  public DockPageTab(DockHome home, MultiSplitPane page) {
    this.home = home;
    this.page = page;
    layout();
  }

  public final MultiSplitPane getPage() { return page; }
  @Override public final DockTabBar getComponent() { return home.getTabBar(); }
  @Override public final int getTabHeight() { return home.getTabHeight(); }
  @Override final String getTitle() { return CommonUtils.nullToEmpty(page.getTitle()); }
  @Override final Icon getIcon() { return page.getIcon(); }

  /** A page tab registers no listeners, so closing its page leaves nothing to release. */
  public final void dispose() {}
}
