/*
 * Pulls the bottom padding of the main price graph down by 10 per run and rebuilds the graphs,
 * while the result stays above -40% of the plot height.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

/**
 * Reduces the bottom padding of the main price graph
 */
public final class PriceScaleCompressAction extends ChartAction {
	public PriceScaleCompressAction(Object owner) {
		super(owner, ChartActions.REMOVE_BOTTOM_SPACE);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;

		var graph = chart.getMainGraph();
		var axis = graph.getVerticalAxis();
		var newStop = axis.getBottomPadding()-10;
		// For a plot height of 500 the floor is -200, so a padding of -190 would become -200,
		// which is rejected with no rebuild.
		if (newStop > -0.4*graph.getVerticalAxis().getPlotHeight()) {
			axis.setBottomPadding(newStop);
			chart.rebuildGraphs();
		}
	}
}
