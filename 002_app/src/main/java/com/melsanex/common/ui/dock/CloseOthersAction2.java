/*
 * Per-tab action: reset closes every other tab in the station that owns this tab's strip, keeping
 * this tab's page, then lays the strip out again.
 */
package com.melsanex.common.ui.dock;

import com.melsanex.common.CommonErrors;

import actions.BaseAction;

@SuppressWarnings("serial")
final class CloseOthersAction2 extends BaseAction
{
  CloseOthersAction2(DockGroupTab tab)
  {
    // The tab's getComponent is its strip, which also serves as the action's component.
    super(tab.getComponent(), CommonErrors.getString("CLOSE_OTHERS"), null);
    setIcon2(DockThemeStyles.getCloseTabIcon());
    this.tab = tab;
  }
  @Override public final void reset()
  {
    DockTabStrip ds = tab.getComponent();
    ds.getStation().closeOtherTabs(tab.getPage());
    ds.doLayout();
  }
  private DockGroupTab tab;
}
