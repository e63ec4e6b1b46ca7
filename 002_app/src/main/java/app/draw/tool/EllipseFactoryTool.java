/*
 * JavaFX-event ellipse tool. A double-click adds the Ellipse made by the constructor's callback.
 * Finishing a drag adds an Ellipse spanning the dragged overlay rectangle, selects it, clears the
 * overlay and re-applies the tool through onActivate.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.draw.Ellipse;

import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class EllipseFactoryTool extends CallbackTool {

	public EllipseFactoryTool(CompositeGraphView composite) {
		super(composite, Cursor.ELLIPSE_CURSOR, (o) -> new Ellipse((Graph) o));
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		// Corners are the overlay's top-left and bottom-right: a rectangle at (0, 10) sized 40 by
		// 20 gives (0, 10) and (40, 30).
		final Ellipse ellipse = new Ellipse(graph, new Point2D.Double(bounds.getX(), bounds.getY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		graph.onSettingsChanged();
		graph.addFigure(ellipse);
		graph.selectFigure(ellipse, false);
		graph.clearOverlay();
		graph.requestRepaint(bounds);
		onActivate();
	}

}
