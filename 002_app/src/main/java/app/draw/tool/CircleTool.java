/*
 * Marker tool that, on a click over a graph, adds a CircleMarker at the mouse point using the
 * theme's circle cursor; ShapeTool does the adding and selecting.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.CircleMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class CircleTool extends ShapeTool {

	public CircleTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().CIRCLE_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		CircleMarker figure = new CircleMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
