/*
 * Overflow menu entry carrying a DockPageTab's page title and icon. reset passes that page to
 * removePage on the host's dock and closes the popup, and the host must be a DockTabBar or the
 * cast throws.
 */
package com.melsanex.common.ui.dock;

import actions.BaseAction;

final class OverflowPanelMenuItem extends BaseAction
{
  OverflowPanelMenuItem(OverflowButton overflow, DockPageTab item)
  {
    super(overflow.host, item.getPage().getTitle(), item.getPage().getIcon());
    this.overflow = overflow;
    this.item = item;
  }

  @Override
  public final void reset()
  {
    if (this.overflow.host == null)
    {
      return;
    }
    DockTabBar container = ((DockTabBar)this.overflow.host);
    container.getDock().removePage(this.item.getPage());
    this.overflow.popupMenu.setVisible(false);
  }

  private DockPageTab item;
  private OverflowButton overflow;

}
