/*
 * Tab action that, when reset runs, removes the tab's page from the dock behind the tab's bar; it
 * is labeled with the localized CLOSE string and the inactive close-tab icon.
 */
package com.melsanex.common.ui.dock;

import actions.BaseAction;

import com.melsanex.common.CommonErrors;

final class CloseAction extends BaseAction 
{
  private DockPageTab tab;

  CloseAction(DockPageTab tab) 
  {
    super(tab.getComponent(), CommonErrors.getString("CLOSE"), null);
    setIcon2(DockThemeStyles.getCloseTabInactiveIcon());
    this.tab = tab;
  }

  @Override
  public final void reset()
  {
    DockPageTab tab = this.tab;
    DockTabBar tabBar = tab.getComponent();
    tabBar.getDock().removePage(tab.getPage());
  }
}
