/*
 * Marker tool that, on a click over a graph, adds an ArrowDownMarker at the mouse point using the
 * theme's down-arrow cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.ArrowDownMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class ArrowDownTool extends ShapeTool {

	public ArrowDownTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().ARROW_DOWN_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		ArrowDownMarker figure = new ArrowDownMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
