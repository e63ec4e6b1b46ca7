/*
 * AWT-event tool with the rounded-box cursor. A click adds an empty BoxComponent at the mouse
 * point through spaceCursor. Finishing a drag instead builds a ShadedRegion from the corners of
 * the dragged overlay rectangle, selects it, clears the overlay, repaints that area and refreshes.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.ChartPanel2;
import app.chart.Graph;
import app.draw.BoxComponent;
import app.draw.ShadedRegion;

import com.melsanex.platform.ui.draw.component.AnalysisComponent;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RoundedBoxTool extends ShapeTool {

	public RoundedBoxTool(ChartPanel2 chartPanel) {
		super(chartPanel);
	}

	@Override
	protected final java.awt.Cursor createCursor() {
		return getTheme().ROUNDED_BOX_CURSOR;
	}

	@Override
	protected final AnalysisComponent spaceCursor(Graph graph, java.awt.event.MouseEvent e) {
		BoxComponent figure = new BoxComponent(graph);
		figure.setLocation(e.getPoint());
		return figure;
	}

	@Override
	protected final void endSelect(java.awt.event.MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		// The click and drag paths create different figure classes. Here the corners are the
		// cloned overlay's top-left and bottom-right, so (0, 0) sized 8 by 4 gives (0, 0) and (8,
		// 4).
		final ShadedRegion box2 = new ShadedRegion(graph, new Point2D.Double(bounds.getX(), bounds.getY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		graph.onSettingsChanged();
		graph.addFigure(box2);
		graph.selectFigure(box2, false);
		graph.clearOverlay();
		graph.requestRepaint(bounds);
		refreshAll();
	}

}
