/*
 * Overflow menu entry carrying a DockGroupTab's page title and icon. reset selects that page
 * through the host's station and closes the popup, and the host must be a DockTabStrip or the cast
 * throws.
 */
package com.melsanex.common.ui.dock;

import actions.BaseAction;

final class OverflowDockMenuItem extends BaseAction
{
  OverflowDockMenuItem(OverflowButton overflow, DockGroupTab item)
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
    DockTabStrip container = ((DockTabStrip)this.overflow.host);
    container.getStation().selectTab(this.item.getPage());
    this.overflow.popupMenu.setVisible(false);
  }

  private DockGroupTab item;
  private OverflowButton overflow;
}
