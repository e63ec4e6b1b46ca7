/*
 * Toolbar action that toggles the station's maximized state and keeps its icon, description and
 * name in step with what the parent split pane's layout reports as maximized.
 */
package com.melsanex.common.ui.dock;

import java.awt.Component;

import com.melsanex.common.CommonErrors;

import actions.BaseAction;

@SuppressWarnings("serial")
final class MaximizeAction extends BaseAction
{
  MaximizeAction(DockTabStrip tabStrip)
  {
    super(tabStrip, ToolBarItemType.MAXIMIZE);
    this.tabStrip = tabStrip;
    setIcon2(DockThemeStyles.getMaximizeIcon());
    refresh();
  }

  @Override
  public final void reset()
  {
    TabbedDockStation station = tabStrip.getStation();
    if (station == null) return;
    // Passes the inverse of isSelected to setMaximizedState, then refresh reads the layout again
    // to relabel the action.
    station.setMaximizedState(!station.isSelected());
    refresh();
  }

  @Override public final void refresh()
  {
    MultiSplitPane splitPane;
    TabbedDockStation station = tabStrip.getStation();
    // With no station or no parent split pane the icon and label stay as they are.
    if (station == null || (splitPane = station.getParentStation()) == null) return;
    DockLayout dockLayout = (DockLayout)splitPane.getLayout();
    Component maximizedComponent = dockLayout.getMaximized();

    // Identity check: the Restore label appears only when the layout's maximized component is this
    // very station.
    if (maximizedComponent == tabStrip.getStation())
    {
      setIcon2(DockThemeStyles.getRestoreIcon());
      setDescription(CommonErrors.getString("RESTORE"));
      putValue(NAME, CommonErrors.getString("RESTORE"));
    }
    else
    {
      setIcon2(DockThemeStyles.getMaximizeIcon());
      setDescription(CommonErrors.getString("MAXIMIZE"));
      putValue(NAME, CommonErrors.getString("MAXIMIZE"));
    }
  }

  private DockTabStrip tabStrip;
}
