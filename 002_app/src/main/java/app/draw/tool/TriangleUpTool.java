/*
 * Marker tool that, on a click over a graph, adds an UpTriangleMarker at the mouse point using the
 * theme's up-triangle cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.UpTriangleMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class TriangleUpTool extends ShapeTool {

	public TriangleUpTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().TRIANGLE_UP_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		UpTriangleMarker figure = new UpTriangleMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
