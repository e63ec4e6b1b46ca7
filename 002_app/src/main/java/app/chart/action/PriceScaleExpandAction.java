package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

/**
 * Expands the vertical scale for a price graph
 */
public final class PriceScaleExpandAction extends ChartAction {
	public PriceScaleExpandAction(Object owner) {
		super(owner, ChartActions.REDUCE_VERTICAL_HEIGHT);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;

		var graph = chart.getMainGraph();
		var axis = graph.getVerticalAxis();
		// Both paddings shrink by 10. Each is applied on its own, and only while it stays under
		// 40% of the plot height.
		var newStart = axis.getTopPadding()-10;
		var newStop = axis.getBottomPadding()-10;
		var pixels = .4*axis.getPlotHeight();
		if (newStart < pixels) graph.setRangeBottom(newStart);
		if (newStop < pixels) graph.setRangeTop(newStop);

		// Rebuilds even when neither padding was applied.
		chart.rebuildGraphs();
	}
}
