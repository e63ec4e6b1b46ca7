/*
 * Places a fork figure with three clicks. The first creates a ForkComponent whose three points all
 * sit at the click, the second fixes swing one, and the third fixes swing two. Between clicks,
 * mouseMoved moves whichever swing points are still open to the pointer. Every change and repaint
 * goes through updateEndpoints, and the inherited state counter picks the step and returns to zero
 * on the third click.
 */
package app.drawing3;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.drawing.ForkComponent;
import chart.tools.PlacementTool;
import com.melsanex.platform.common.Enums.Cursor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javafx.scene.input.MouseEvent;

public final class ForkSdkTool extends PlacementTool {
	public ForkSdkTool(CompositeGraphView compositeGraphView) {
		super(compositeGraphView);
		startCursor = Cursor.FORK_CURSOR1;
		secondCursor = Cursor.FORK_CURSOR2;
		thirdCursor = Cursor.FORK_CURSOR3;
	}

	@Override
	public final void dispose() {
		super.dispose();
		secondPoint = null;
		pendingItem = null;
		thirdCursor = null;
		secondCursor = null;
	}

	@Override
	public final void reset() {
		// The stored anchors are cleared before the base reset runs.
		secondPoint = null;
		pendingItem = null;
		super.reset();
	}

	@Override
	public final void onPlace(Graph g, Point2D pt) {
		state++;

		if (state == 1) {
			dragging = true;
			pendingItem = g.toDataPointFromPoint(pt);

			if (activeComponent != null)
				g.deleteFigure(activeComponent);

			// All three points start at the first anchor, so the fork stays collapsed until the
			// pointer moves.
			activeComponent = new ForkComponent(g, pendingItem, pendingItem, pendingItem);
			g.insertFigure(activeComponent);
			g.requestRepaint(activeComponent.getBounds3());
			setCursor(secondCursor.get(isUpward()));
			return;
		}

		if (state == 2) {
			secondPoint = g.toDataPointFromPoint(pt);
			// Both swings take the second point; swing two then follows the pointer from there.
			updateEndpoints(secondPoint, secondPoint);
			setCursor(thirdCursor.get(isUpward()));
			return;
		}

		state = 0;
		// The finished fork keeps the second click as swing one and the third click as swing two.
		updateEndpoints(secondPoint, g.toDataPointFromPoint(pt));
		notifyConsole();
		secondPoint = null;
		pendingItem = null;
		onActivate();
	}

	@Override
	public final void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);

		// Moves are ignored unless a placement is in progress, a component exists, and the pointer
		// is over a Graph.
		if ((!dragging) || (activeComponent == null) || !(getChart(e) instanceof Graph))
			return;

		Graph g = (Graph) getChart(e);
		ChartPoint ckpt = g.toDataPointFromPoint(toPoint(e));

		if (state == 1) {
			updateEndpoints(ckpt, ckpt);
			return;
		}

		if (state == 2)
			updateEndpoints(secondPoint, ckpt);

	}

	private void updateEndpoints(ChartPoint c1, ChartPoint c2) {
		if (activeComponent == null)
			return;

		// The old bounds are cloned before the swings change, so the repaint covers both the old
		// and the new extent of the fork.
		Rectangle2D bounds = (Rectangle2D) activeComponent.getBounds3().clone();
		((ForkComponent) activeComponent).setSwing1(c1);
		((ForkComponent) activeComponent).setSwing2(c2);
		activeComponent.reset();
		Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
		activeComponent.getGraph2().requestRepaint(bounds);
	}

	private ChartPoint secondPoint = null;
	private Cursor secondCursor;
	private Cursor thirdCursor;
}
