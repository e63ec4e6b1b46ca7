/*
 * Tab action that, when reset runs, asks the dock behind the tab's bar to close every page other
 * than this tab's page, using the CLOSE_OTHERS label and close-tab icon.
 */
package com.melsanex.common.ui.dock;

import actions.BaseAction;

import com.melsanex.common.CommonErrors;

final class CloseOthersAction extends BaseAction 
{
  private DockPageTab tab;
  
  CloseOthersAction(DockPageTab tab) 
  {
    super(tab.getComponent(), CommonErrors.getString("CLOSE_OTHERS"), null);
    setIcon2(DockThemeStyles.getCloseTabInactiveIcon());
    this.tab = tab;
  }
  
  @Override
  public final void reset()
  {
    DockPageTab tab = this.tab;
    DockTabBar tabBar = tab.getComponent();
    tabBar.getDock().closeOtherPages(tab.getPage());
  }
}
