/*
 * Action bound to one watch-list group. Its reset flips the group's expanded state, then
 * revalidates the group panel so the layout picks up the new size.
 */
package com.melsanex.platform.ui.watchlist;

import actions.ActionDescriptor;
import actions.BaseAction;

final class AnalysisPanel extends BaseAction {

  private WatchListGroup group;

  AnalysisPanel(WatchListGroup watchListGroup, Object obj, ActionDescriptor ad) {
    super(obj, ad);
    group = watchListGroup;
  }

  @Override
	public final void reset() {
    group.setExpanded(!group.isExpanded());
    group.panel.revalidate();
  }
}
