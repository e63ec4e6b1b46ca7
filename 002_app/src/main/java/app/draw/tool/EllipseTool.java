/*
 * AWT-event ellipse tool. A click adds an empty Ellipse at the mouse point through spaceCursor.
 * Finishing a drag instead builds an Ellipse from the two corners of the dragged overlay
 * rectangle, selects it, clears the overlay, repaints that area and refreshes.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.Ellipse;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class EllipseTool extends ShapeTool {

	public EllipseTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().ELLIPSE_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		Ellipse figure = new Ellipse(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}

	@Override
	protected final void endSelect(java.awt.event.MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		
		// Cloning keeps the ellipse's corners independent of the graph's overlay rectangle. For
		// example, (2, 4) sized 10 by 6 yields corners (2, 4) and (12, 10).
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		final Ellipse box2 = new Ellipse(graph, new Point2D.Double(bounds.getX(), bounds.getY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		graph.onSettingsChanged();
		graph.addFigure(box2);
		graph.selectFigure(box2, false);
		graph.clearOverlay();
		graph.requestRepaint(bounds);
		refreshAll();
	}

}
