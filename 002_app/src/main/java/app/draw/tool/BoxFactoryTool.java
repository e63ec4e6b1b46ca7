/*
 * JavaFX-event box tool. A double-click adds the BoxComponent made by the constructor's callback.
 * Finishing a drag adds a BoxComponent spanning the dragged overlay rectangle, selects it, clears
 * the overlay and re-applies the tool through onActivate.
 */
package app.draw.tool;

import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.draw.BoxComponent;

import com.melsanex.platform.common.Enums.Cursor;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javafx.scene.input.MouseEvent;

import app.api.DrawableArea;

public final class BoxFactoryTool extends CallbackTool {
	
	public BoxFactoryTool(CompositeGraphView composite) {
		super(composite, Cursor.BOX_CURSOR, (o) -> new BoxComponent((Graph) o));
	}

	@Override
	protected final void endSelect(MouseEvent e, DrawableArea chart) {
		if (!(chart instanceof Graph)) {
			return;
		}
		
		Graph graph = (Graph) chart;
		
		Rectangle2D bounds = (Rectangle2D) graph.getOverlayBounds().clone();
		// Corners are the overlay's top-left and bottom-right: a rectangle at (10, 20) sized 30 by
		// 40 gives (10, 20) and (40, 60).
		final BoxComponent box2 = new BoxComponent(graph, new Point2D.Double(bounds.getX(), bounds.getY()),
				new Point2D.Double(bounds.getMaxX(), bounds.getMaxY()));
		graph.onSettingsChanged();
		graph.addFigure(box2);
		graph.selectFigure(box2, false);
		graph.clearOverlay();
		graph.requestRepaint(bounds);
		onActivate();
	}
}
