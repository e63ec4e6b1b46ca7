/*
 * Builds a split pane for a page of a given type. Its docking port holds three console actions
 * bound to this pane, and three chart actions are set as its dockables. The page type sets the
 * icon.
 */
package com.melsanex.platform.ui.console.dock;

import actions.ActionMap;

import com.melsanex.common.ui.dock.MultiSplitPane;
import com.melsanex.platform.common.Enums;

import java.util.ArrayList;
import java.util.List;

public final class PageDock extends MultiSplitPane
{
  // --- Core --- //

  private Enums.PageType pageType;

  public PageDock(Enums.PageType type)
  {
    this.pageType=type;
    setFactoryName("pageFactory");
    // The constructor dereferences type, so it must be non-null here, while setPageType accepts
    // null and then clears the icon.
    setIcon(type.getIcon());

    dockingPort=new ActionMap();
    dockingPort.add2(new app.action.console.EditPageAction(this));
    dockingPort.add2(new app.action.console.OpenDockEditorAction(this));
    dockingPort.add2(new app.action.console.OpenFrameDialogAction(this));

    // Raw list holding the edit, copy and preferences actions in that order.
    List list=new ArrayList();
    list.add(app.action.ChartActions.EDIT_PAGE);
    list.add(app.action.ChartActions.COPY_PAGE);
    list.add(app.action.ChartActions.PREFERENCES);
    setDockables(list);
  }

  // --- Main --- //

  public final Enums.PageType getPageType() { return pageType; }

  public final void setPageType(Enums.PageType t)
  {
    this.pageType=t;
    setIcon(t==null ? null : t.getIcon());
  }
}
