/*
 * Toggles the synced flag of the chart's host and copies the new value to related hosts. Those
 * hosts are the ones sharing its link plus the ones docked in its window. Each updated host also
 * has its own scroll-lock action refreshed, so every checkbox shows the shared state.
 */
package app.chart.action;

import com.melsanex.common.CommonUtils;
import com.melsanex.platform.common.ComponentFactory;
import com.melsanex.platform.ui.console.DockableConsoleFrame;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ui.AnalysisHost;
import app.ui.ChartWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggles the synced state of a chart and applies it to its linked and docked charts
 */
public final class ToggleSyncAction extends ChartAction {
	public ToggleSyncAction(Object owner) {
		super(owner, ChartActions.LOCK_SCROLL);
		refresh();
	}
	
	@Override
    public final void reset() {
		AnalysisHost chart = getChartPanel();
		if (chart == null) return;

		ChartWindow frame = chart.getChartWindow();
		var isSynced = chart.isSynced();
		// This chart is flipped first, and the other hosts then copy its new value rather than
		// flipping their own.
		chart.setSynced(!isSynced);
		refresh();
		
		List<AnalysisHost> others = new ArrayList<>();
		// Linked hosts come from ComponentFactory for this link and window. A null link adds none.
		if (chart.getChartLink() != null) others.addAll(ComponentFactory.getLinkedHosts(chart.getChartLink(), chart.getChartWindow()));
		// A console frame supplies its screen rectangles and any other window its docked
		// components. The contains check keeps each host in the list once.
		if (frame instanceof DockableConsoleFrame) {
			List<AnalysisHost> docked = ((DockableConsoleFrame)frame).getScreenRectangles();
			if (!CommonUtils.isEmpty(docked)) {
				for (AnalysisHost sc : docked) {
					if (!others.contains(sc)) others.add(sc);
				}
			}
		} else {
			List<AnalysisHost> docked = frame.getDockedComponents();
			if (!CommonUtils.isEmpty(docked)) {
				for (AnalysisHost sc : docked) {
					if (!others.contains(sc)) others.add(sc);
				}
			}
		}
		
		if (CommonUtils.isEmpty(others)) return;
		for (AnalysisHost sc : others) {
			// The chart itself may appear among linked or docked hosts, and it is skipped because
			// it has already been toggled.
			if (sc == chart) continue;
			sc.setSynced(chart.isSynced());
			// Each host's own LOCK_SCROLL action is refreshed when present, so its checkbox
			// matches the copied state.
			var a = sc.lookup(ChartActions.LOCK_SCROLL);
			if (a != null) a.refresh();
		}	
	}

	@Override
    public final void refresh() {
		AnalysisHost chart = getChartPanel();
		if (chart == null) return;
    	setSelected(chart.isSynced());
	}
}
