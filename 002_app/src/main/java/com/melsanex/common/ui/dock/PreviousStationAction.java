/*
 * Toolbar action that maximizes the previous station in the parent split pane's station list,
 * wrapping from first to last, and labels itself with that station's selected tab title.
 */
package com.melsanex.common.ui.dock;

import java.util.List;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import actions.BaseAction;

@SuppressWarnings("serial")
final class PreviousStationAction extends BaseAction 
{
  PreviousStationAction(DockTabStrip tabStrip)
  {
    super(tabStrip, ToolBarItemType.PREV_STATION);
    this.tabStrip = tabStrip;
    setIcon2(DockThemeStyles.getArrowLeftIcon());
    refresh();
  }
  @Override public final void reset() 
  { 
    TabbedDockStation nextStation = findPreviousStation(); 
    if (nextStation == null) return;
    nextStation.setMaximizedState(true);
  }

  private TabbedDockStation findPreviousStation()
  {
    TabbedDockStation station = tabStrip.getStation(); 
    // Only a selected station with a parent split pane yields a previous station; otherwise null,
    // and reset and refresh then do nothing.
    if (station == null || !station.isSelected()) return null;
    MultiSplitPane splitPane; 
    if ((splitPane = station.getParentStation()) == null) return null;
    List stations; int idx;
    if ((idx = (stations = splitPane.getStations()).indexOf(station)) >= 0)
    {
      idx--;
      // With three stations, index 0 steps to -1 and wraps to 2; with a single station the station
      // itself is returned.
      if (idx < 0) idx = stations.size()-1; // go around
      return (TabbedDockStation)stations.get(idx);
    }
    else
    {
      // A station absent from its parent's list is logged and treated as having no previous
      // station.
      CommonUtils.log.warning("NextStationAction::execute() station not found!");
      return null;
    }
  }

  @Override public final void refresh()
  {
    TabbedDockStation nextStation = findPreviousStation(); 
    if (nextStation == null) return;
    setDescription(CommonErrors.getString("PREV_STATION", nextStation.getSelectedTab().getTitle()));
    putValue(NAME, CommonErrors.getString("PREV_STATION", nextStation.getSelectedTab().getTitle()));
  }
  private DockTabStrip tabStrip;
}
