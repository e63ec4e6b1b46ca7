/*
 * Raises the bottom padding of the main price graph by 10 per run and rebuilds the graphs, while
 * the result stays below 40% of the plot height.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;

/**
 * Increases the bottom padding of the main price graph
 */
public final class PriceScaleUpAction extends ChartAction {
	public PriceScaleUpAction(Object owner) {
		super(owner, ChartActions.ADD_BOTTOM_SPACE);
	}

	@Override
	public final void reset() {
		var chart = getDataSource();
		if (chart == null) return;

		var graph = chart.getMainGraph();
		var axis = graph.getVerticalAxis();
		var newStart = axis.getBottomPadding()+10;
		// For a plot height of 500 the ceiling is 200, so a padding of 190 would become 200, which
		// is rejected with no rebuild.
		if (newStart < (0.4*graph.getVerticalAxis().getPlotHeight())) {
			axis.setBottomPadding(newStart);
			chart.rebuildGraphs();
		}
	}
}
