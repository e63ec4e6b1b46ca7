/*
 * Marker tool that, on a click over a graph, adds an UpArrowMarker at the mouse point using the
 * theme's up-arrow cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.UpArrowMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class ArrowUpTool extends ShapeTool {

	public ArrowUpTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().ARROW_UP_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		UpArrowMarker figure = new UpArrowMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
