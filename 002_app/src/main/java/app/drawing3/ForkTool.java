/*
 * Draws a fork on a ChartPanel2 in three clicks. The first creates a ForkComponent collapsed at
 * the click, the second fixes swing one, and the third fixes swing two. Between clicks, onMove
 * follows the AWT pointer with the swing points still open, and updateEndpoints makes every change
 * and repaint. Cursors come from the theme in onActivate, and the tool returns to firstCursor and
 * calls resetTool after the third click.
 */
package app.drawing3;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.drawing.ForkComponent;
import chart.tools.AnalysisTool;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ForkTool extends AnalysisTool
{

	public ForkTool(ChartPanel2 panel)
	{
		super(panel);
	}

	@Override
	public final void dispose()
	{
		super.dispose();
		secondPoint = null;
		pendingItem = null;
		thirdCursor = null;
		secondCursor = null;
	}

	@Override
	public final void onActivate()
	{
		// The cursors are read from getTheme() on each activation, before the base activation
		// runs.
		firstCursor = getTheme().FORK_CURSOR1;
		secondCursor = getTheme().FORK_CURSOR2;
		thirdCursor = getTheme().FORK_CURSOR3;
		super.onActivate();
	}

	@Override
	public final void onReset()
	{
		// Stored anchors are cleared before the base reset.
		secondPoint = null;
		pendingItem = null;
		super.onReset();
	}

	@Override
	public final void onPlace(Graph g, Point2D pt)
	{
		state++;

		if (state == 1)
		{
			dragging = true;
			pendingItem = g.toDataPointFromPoint(pt);

			if (activeComponent != null)
				g.deleteFigure(activeComponent);

			// All three points start at the first anchor, so the fork is collapsed until the
			// pointer moves.
			activeComponent = new ForkComponent(g, pendingItem, pendingItem, pendingItem);
			g.insertFigure(activeComponent);
			g.requestRepaint(activeComponent.getBounds3());
			setCursor(secondCursor);
			return;
		}

		if (state == 2)
		{
			secondPoint = g.toDataPointFromPoint(pt);
			// Both swings take the second point, and swing two follows the pointer after that.
			updateEndpoints(secondPoint, secondPoint);
			setCursor(thirdCursor);
			return;
		}

		state = 0;
		// Swing one stays at the second click and swing two takes the third.
		updateEndpoints(secondPoint, g.toDataPointFromPoint(pt));
		notifyConsole();
		secondPoint = null;
		pendingItem = null;
		setCursor(firstCursor);
		resetTool();
	}

	@Override
	public final void onMove(MouseEvent e)
	{
		super.onMove(e);

		// Moves do nothing unless a placement is active, a component exists, and the pointer is
		// over a Graph.
		if ((!dragging) || (activeComponent == null) || !(getChart(e) instanceof Graph))
			return;

		Graph g = (Graph) getChart(e);
		ChartPoint ckpt = g.toDataPointFromPoint(e.getPoint());

		if (state == 1)
		{
			updateEndpoints(ckpt, ckpt);
			return;
		}

		if (state == 2)
			updateEndpoints(secondPoint, ckpt);

	}

	private void updateEndpoints(ChartPoint c1, ChartPoint c2)
	{
		if (activeComponent == null)
			return;

		// The previous bounds are cloned so the repaint union covers the fork's old and new
		// extent.
		Rectangle2D bounds = (Rectangle2D) activeComponent.getBounds3().clone();
		((ForkComponent) activeComponent).setSwing1(c1);
		((ForkComponent) activeComponent).setSwing2(c2);
		activeComponent.reset();
		Rectangle2D.union(bounds, activeComponent.getBounds3(), bounds);
		activeComponent.getGraph2().requestRepaint(bounds);
	}

	private ChartPoint secondPoint = null;
	private java.awt.Cursor secondCursor;
	private java.awt.Cursor thirdCursor;
}
