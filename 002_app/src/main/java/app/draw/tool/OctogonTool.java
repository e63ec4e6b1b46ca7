/*
 * Marker tool that, on a click over a graph, adds an OctagonMarker at the mouse point using the
 * theme's octogon cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.OctagonMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class OctogonTool extends ShapeTool {

	public OctogonTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().OCTOGON_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		OctagonMarker figure = new OctagonMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
