/*
 * Clears overlays in two batches. First it removes every overlay figure from the Graph that owns
 * this action. Then it removes the chart's own overlays through the chart's main graph context.
 * Each batch is wrapped in beginUpdate and endUpdate. refresh enables the action only when one of
 * those sources has something to remove.
 */
package app.chart.action;

import com.melsanex.common.CommonUtils;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.chart2.BaseLine;
import app.chart.Graph;
import app.data.PriceGraph;
import app.drawing2.GraphModel;

import java.util.ArrayList;

/**
 * Removes all overlays from the graph and from its chart
 */
public final class ClearDrawingsAction extends ChartAction {
	public ClearDrawingsAction(DrawableArea c) {
		super(c, ChartActions.REMOVE_ALL_GUIDES);
	}

	@Override
	public final void reset() {
		// Only a Graph owner has overlays to clear, so any other owner does nothing.
		if (!(getOwner() instanceof Graph)) return;
		var graph = (Graph)getOwner();

		if (!CommonUtils.isEmpty(graph.getOverlaySet())) {
			GraphModel ctx = graph.getContext();
			ctx.beginUpdate();
			// Iterating over a copy keeps the loop independent of any change that removeFigure
			// makes to the overlay set.
			for (var overlay : new ArrayList<>(graph.getOverlaySet())) {
				var s = overlay.getSettings();
				// Overlays without settings have no figure to remove and stay in place.
				if (s != null) ctx.removeFigure(s);
			}
			ctx.endUpdate();
		}

		var chart = graph.getDrawingSettings();
		if (!CommonUtils.isEmpty(chart.getOverlays())) {
			// Chart-level overlays are removed through the main graph's context, not this graph's.
			GraphModel ctx = chart.getMainGraph().getContext();
			ctx.beginUpdate();
			for (var overlay : new ArrayList<BaseLine>(chart.getOverlays())) {
				var s = overlay.getSettings();
				if (s != null) ctx.removeFigure(s);
			}
			ctx.endUpdate();
		}
	}

	@Override
	public final void refresh() {
		if (!(getOwner() instanceof Graph)) {
			setEnabled(false);
			return;
		}
		var graph = (Graph)getOwner();
		if (!graph.getOverlaySet().isEmpty()) {
			setEnabled(true);
			return;
		}

		// Chart overlays count only when the owner is a PriceGraph. For other graphs, only their
		// own overlay set can enable the action.
		if (graph instanceof PriceGraph && !CommonUtils.isEmpty(getDataSource().getOverlays())) {
			setEnabled(true);
			return;
		}

		setEnabled(false);    	
	}
}
