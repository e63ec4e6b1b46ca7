/*
 * Toggles sync on the chart host and sets the action's selected state to match. Turning sync off
 * clears each main graph's range factor and manual range and centres it on the last bar. Turning
 * sync on sets the main panel padding from the chart defaults. Every chart is recalculated
 * afterwards.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.chart.ChartPanel2;
import app.chart.ui.AnalysisHost;
import app.data.PriceGraph;
import com.melsanex.platform.common.ChartDefaults;

public final class ToggleSyncAction2 extends ChartAction {
	public ToggleSyncAction2(Object owner) {
		super(owner, ChartActions.AUTO_SCALE);
		// Calling refresh in the constructor sets the initial selected state when a host is
		// already available.
		refresh();
	}

	@Override
	public final void reset() {
		AnalysisHost cp;
		if((cp=getChartPanel())==null)return;
		cp.setSyncEnabled(!cp.isSyncEnabled());
		
		// This reads the state after the toggle above.
		if(!cp.isSyncEnabled()) {
			for(ChartPanel2 p : cp.getCharts()) {
				ChartPanel2 c = p;
				PriceGraph g = c.getMainGraph();
				g.setPriceRangeFactor((Double)null);
				g.setManualRange(false);
			}
		}
		for(ChartPanel2 p : cp.getCharts()) {
			if(cp.isSyncEnabled()) {
				PriceGraph g = p.getMainGraph();
				// Top padding uses the X label offset and bottom padding the Y label offset.
				g.getMainPanel().setTopPadding((double)ChartDefaults.getLabelOffsetX());
				g.getMainPanel().setBottomPadding(ChartDefaults.getLabelOffsetY());
			}
			else {
				p.getMainGraph().centerOnLastBar();
			}
			p.recalculate();
		}
		refresh();
	}
	
	@Override
	public final void refresh() {
		AnalysisHost cp;
		if((cp=getChartPanel())==null) return;
		setSelected(cp.isSyncEnabled());
	}
}
