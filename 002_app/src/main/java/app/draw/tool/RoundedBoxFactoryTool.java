/*
 * JavaFX-event tool with the rounded-box cursor. A double-click adds the BoxComponent made by the
 * constructor's callback. Finishing a drag instead adds a ShadedRegion spanning the dragged
 * overlay rectangle, selects it, clears the overlay and calls onActivate.
 */
package app.draw.tool;

import app.api.DrawableArea;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.draw.BoxComponent;
import app.draw.ShadedRegion;

import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

public final class RoundedBoxFactoryTool extends CallbackTool {

	public RoundedBoxFactoryTool(CompositeGraphView composite) {
		super(composite, Cursor.ROUNDED_BOX_CURSOR, (o) -> new BoxComponent((Graph) o));
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		// Only this drag path builds a ShadedRegion. Its corners are the overlay's top-left and
		// bottom-right, so (10, 10) sized 5 by 5 gives (10, 10) and (15, 15).
		final ShadedRegion box2 = new ShadedRegion(graph, new Point2D.Double(bounds.getX(), bounds.getY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		graph.onSettingsChanged();
		graph.addFigure(box2);
		graph.selectFigure(box2, false);
		graph.clearOverlay();
		graph.requestRepaint(bounds);
		onActivate();
	}



}
