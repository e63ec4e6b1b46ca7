package com.melsanex.common.ui.dock;

import com.melsanex.common.ui.fx.Tab2;
import com.melsanex.common.ui.util.FXIcon;

/**
 * The tab of a dock page in the page bar; its title follows the page's title.
 */
public final class FxPageTab extends Tab2 {
  public FxPageTab(DockPage page) {
    super(page.getTitle());
    getStyleClass().add("page-tab");
    this.data = page;
    page.titleProperty().addListener((v, o, n) -> setTitle(n));
  }

  @Override
  public final FXIcon getIcon() {
    return data == null ? null : ((DockPage) data).getIcon();
  }

  /**
   * Closes the page unless the page vetoes it (DockPage.isDraggable answers whether it stays
   * open): its stations are disposed, its tab leaves the bar and the home drops it.
   */
  @Override
  protected final void onClose() {
    DockPage page = (DockPage) data;
    PageBar bar = (PageBar) getTabBar();
    if (page == null || bar == null || !bar.isCloseable() || page.isDraggable()) return;
    DockHome2 home = bar.getDockPane();
    page.closeAll();
    bar.getTabs().remove(this);
    if (home != null) home.removePage(page);
  }
}
