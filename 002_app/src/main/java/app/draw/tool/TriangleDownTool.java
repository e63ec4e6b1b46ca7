/*
 * Marker tool that, on a click over a graph, adds a DownTriangleMarker at the mouse point using
 * the theme's down-triangle cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.DownTriangleMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class TriangleDownTool extends ShapeTool {

	public TriangleDownTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().TRIANGLE_DOWN_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		DownTriangleMarker figure = new DownTriangleMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
