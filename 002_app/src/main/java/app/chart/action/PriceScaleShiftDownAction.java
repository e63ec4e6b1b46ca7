/*
 * Lowers the top padding of the main price graph by 10 per run and rebuilds the graphs, while the
 * result stays above -40% of the plot height.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

/**
 * Reduces the top padding of the main price graph
 */
public final class PriceScaleShiftDownAction extends ChartAction {
	public PriceScaleShiftDownAction(Object owner) {
		super(owner, ChartActions.REMOVE_TOP_SPACE);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;

		var graph = chart.getMainGraph();
		var axis = graph.getVerticalAxis();
		var newStart = axis.getTopPadding()-10;
		// For a plot height of 500 the floor is -200, so a top padding of -185 becomes -195, but
		// -195 would become -205 and is rejected.
		if (newStart > -0.4*graph.getVerticalAxis().getPlotHeight()) {
			axis.setTopPadding(newStart);
			chart.rebuildGraphs();
		}
	}
}
