/*
 * Toggle action that assigns one chart link to a watch list group. The constructor captures the
 * panel, its watch list and its group info once. reset writes the link to the group info, saves
 * the watch list through WatchListDirectory, redraws the panel's groups and refreshes. The
 * selected state marks the action whose link equals the group's.
 */
package app.chart.action;

import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.GroupInfo;
import com.melsanex.platform.databean.WatchList;
import com.melsanex.platform.databean.WatchListDirectory;
import com.melsanex.platform.ui.watchlist.WatchListGroup;

import actions.ActionDescriptor;
import actions.BaseAction;

/*
** Actions to set the chart link button for a watchlist
*/
public final class WatchListLinkAction extends BaseAction {
	private Enums.ChartLink chartLink;
	private WatchList watchList;
	/**
	 * Group info whose link this action reads and writes. It is captured at construction, so later
	 * changes to the panel's group info are not seen.
	 */
	private GroupInfo groupInfo;
	private WatchListGroup watchListPanel;

	public WatchListLinkAction(WatchListGroup comp, ActionDescriptor d, Enums.ChartLink chartLink) {
		super(comp, d);
		this.chartLink = chartLink;
		watchListPanel = comp;
		watchList = comp.getGroup().getWatchList();
		this.groupInfo = watchListPanel.getGroupInfo();
		setToggle(true);
		refresh();
	}
	
	@Override
	public final void reset() {
		if (!Enums.ChartLink.isValidLink(chartLink)) return;
		this.groupInfo.setLink(chartLink);
		WatchListDirectory.update(watchList);
		if (watchListPanel != null) watchListPanel.refreshGroups();
		refresh();
	}

	@Override
    public final void refresh() {
    	// Invalid links are always disabled and unselected.
    	if (!Enums.ChartLink.isValidLink(chartLink)) {
    		setEnabled(false);
    		setSelected(false);
    		return;
    	} else if (chartLink == null && groupInfo.getLink() == null) {
    		setEnabled(false);
    		setSelected(false);
    		return;
    	} else {
    		setEnabled(true);
    		setSelected(groupInfo.getLink() == chartLink);
    	}
		// Only the enabled path reaches the superclass refresh, because both disabled cases return
		// first.
		super.refresh();
	}
}
