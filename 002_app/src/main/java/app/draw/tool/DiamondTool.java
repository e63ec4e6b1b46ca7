/*
 * Marker tool that, on a click over a graph, adds a DiamondMarker at the mouse point using the
 * theme's diamond cursor; event handling and selection come from ShapeTool.
 */
package app.draw.tool;

import app.chart.ChartPanel2;
import app.chart.Graph;
import app.markers.DiamondMarker;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

public final class DiamondTool extends ShapeTool {

	public DiamondTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().DIAMOND_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		DiamondMarker figure = new DiamondMarker(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}
}
