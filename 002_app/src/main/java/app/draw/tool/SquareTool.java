/*
 * Marker tool that, on a click over a graph, adds a SquareMarker at the mouse point using the
 * theme's square cursor; ShapeTool does the adding and selecting.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.SquareMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class SquareTool extends ShapeTool {

	public SquareTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().SQUARE_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		SquareMarker figure = new SquareMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
