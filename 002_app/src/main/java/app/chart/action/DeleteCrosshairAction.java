/*
 * Removes the crosshair overlay at the action's location. On the axis, the label at the location's
 * x is resolved through the chart's overlays. Elsewhere, the hit label is resolved through the
 * graph's overlays. The removal runs as one update on the graph's context.
 */
package app.chart.action;

import app.action.ChartAction;
import app.action.ChartActions;
import app.api.DrawableArea;
import app.chart.Graph;
import app.chart2.BaseLine;

/**
 * Deletes the crosshair referenced at the currently selected location
 */
public final class DeleteCrosshairAction extends ChartAction {

	public DeleteCrosshairAction(DrawableArea c) {
		super(c, ChartActions.REMOVE_GUIDE);
	}

	@Override
	public final void reset() {
		if (!(getOwner() instanceof Graph)) return;
		var graph = (Graph)getOwner();
		BaseLine overlay = null;
		// Axis hits match by x only, and their label is looked up among the chart's overlays
		// rather than the graph's.
		if (graph.isOnAxis(getLocation2())) {
			var s = graph.getAxis().getLabelAt(getLocation2().x, "crosshair");
			if (s != null) overlay = getDataSource().findOverlay(s);
		} else {
			var s = graph.getHitLabel(getLocation2(), "crosshair");
			overlay = graph.findOverlay(s);
		}

		// With no overlay found nothing is removed. An overlay without settings is also left in
		// place.
		if (overlay == null) return;
		var s = overlay.getSettings();
		if (s != null) {
			var ctx = graph.getContext(); 
			ctx.beginUpdate();
			ctx.removeFigure(s);
			ctx.endUpdate();
		}
	}

	@Override
	public final void refresh() {
		var graph = (Graph)getOwner();
		var s = graph.getHitLabel(getLocation2(), "crosshair");
		// A crosshair label on the axis enables the action at once. Otherwise, enabling depends on
		// the graph holding an overlay for the hit label, which may be null.
		if (s == null && graph.isOnAxis(getLocation2())) {
			s = graph.getAxis().getLabelAt(getLocation2().x, "crosshair");
			if (s != null) {
				setEnabled(true);
				return;
			}
		}
		setEnabled(graph.hasOverlay(s));
	}
}
