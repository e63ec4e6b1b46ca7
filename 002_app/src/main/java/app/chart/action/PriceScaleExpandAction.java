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
		// Both paddings shrink by 10 and may go negative. Each is applied on its own, and only while
		// it stays above -40% of the plot height.
		var newStart = axis.getTopPadding()-10;
		var newStop = axis.getBottomPadding()-10;
		var pixels = .4*axis.getPlotHeight();
		if (newStart > -pixels) axis.setTopPadding(newStart);
		if (newStop > -pixels) axis.setBottomPadding(newStop);

		// Rebuilds even when neither padding was applied.
		chart.rebuildGraphs();
	}
}
