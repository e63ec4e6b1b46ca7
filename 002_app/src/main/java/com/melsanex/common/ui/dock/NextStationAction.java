/*
 * Toolbar action that maximizes the next station in the parent split pane's station list, wrapping
 * from last to first, and labels itself with that station's selected tab title.
 */
package com.melsanex.common.ui.dock;

import java.util.List;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtils;

import actions.BaseAction;

@SuppressWarnings("serial")
final class NextStationAction extends BaseAction 
{
  NextStationAction(DockTabStrip tabStrip)
  {
    super(tabStrip, ToolBarItemType.NEXT_STATION);
    this.tabStrip = tabStrip;
    setIcon2(DockThemeStyles.getArrowRightIcon());
    refresh();
  }
  @Override public final void reset() 
  {
    TabbedDockStation nextStation = findNextStation(); 
    if (nextStation == null) return;
    nextStation.setMaximizedState(true);
  }

  private TabbedDockStation findNextStation()
  {
    TabbedDockStation station = tabStrip.getStation(); 
    // Only a selected station with a parent split pane yields a next station; otherwise null, and
    // reset and refresh then do nothing.
    if (station == null || !station.isSelected()) return null;
    MultiSplitPane splitPane; 
    if ((splitPane = station.getParentStation()) == null) return null;
    List stations; int idx;
    if ((idx = (stations = splitPane.getStations()).indexOf(station)) >= 0)
    {
      idx++;
      // With three stations, index 2 steps to 3 and wraps to 0; with a single station the station
      // itself is returned.
      if (idx >= stations.size()) idx = 0; // go around
      return (TabbedDockStation)stations.get(idx);
    }
    else
    {
      // A station absent from its parent's list is logged and treated as having no next station.
      CommonUtils.log.warning("NextStationAction::execute() station not found!");
      return null;
    }
  }

  @Override public final void refresh()
  {
    TabbedDockStation nextStation = findNextStation(); 
    if (nextStation == null) return;
    setDescription(CommonErrors.getString("NEXT_STATION", nextStation.getSelectedTab().getTitle()));
    putValue(NAME, CommonErrors.getString("NEXT_STATION", nextStation.getSelectedTab().getTitle()));
  }

  private DockTabStrip tabStrip;
  
}
