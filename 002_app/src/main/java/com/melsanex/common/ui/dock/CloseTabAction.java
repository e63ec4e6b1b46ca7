/*
 * Per-tab action: reset closes this tab's page in the station behind the tab's strip, then lays
 * the strip out so the remaining tabs are placed anew.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;

import actions.BaseAction;

@SuppressWarnings("serial")
final class CloseTabAction extends BaseAction
{
  CloseTabAction(DockGroupTab tab)
  {
    super(tab.getComponent(), CommonErrors.getString("CLOSE"), null);
    setIcon2(DockThemeStyles.getCloseTabIcon());
    this.tab = tab;
  }
  @Override
  public final void reset()
  {
    DockTabStrip ds = tab.getComponent();
    ds.getStation().closeTab(tab.getPage());
    ds.doLayout();
  }
  private DockGroupTab tab;
}
