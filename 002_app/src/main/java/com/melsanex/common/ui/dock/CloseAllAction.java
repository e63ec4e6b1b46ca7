/*
 * Action whose reset asks the tab strip's station to close all its tabs and then lays the strip
 * out again, shown with the shared close-tab icon.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;

import actions.BaseAction;

@SuppressWarnings("serial")
final class CloseAllAction extends BaseAction
{
  CloseAllAction(DockTabStrip tabStrip)
  {
    super(tabStrip, CommonErrors.getString("CLOSE_ALL"), null);
    setIcon2(DockThemeStyles.getCloseTabIcon());
    this.tabStrip = tabStrip;
  }
  @Override public final void reset()
  {
    tabStrip.getStation().closeAllTabs();
    tabStrip.doLayout();
  }
  private DockTabStrip tabStrip;
}
