/*
 * Lets the user draw a price channel on a ChartPanel2 in three clicks, with onPlace driven by the
 * inherited state counter. Click one starts a preview line, click two fixes it and adds a parallel
 * preview, and click three computes the final pair of parallel edges and adds a ChannelDrawing to
 * the graph. Between clicks, onMove reshapes the previews from AWT mouse events using the stored
 * anchors. Cursors are read from the theme in onActivate, and the tool restores firstCursor and
 * calls resetTool once a channel is added.
 */
package app.drawing3;

import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import app.chart2.TrendLine;
import app.drawing.ChannelDrawing;
import chart.tools.AnalysisTool;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class ChannelTool extends AnalysisTool
{

	public ChannelTool(ChartPanel2 panel)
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
		// The three cursors are read from getTheme() on each activation, before the base class
		// activation runs.
		firstCursor = getTheme().CHANNEL_CURSOR1;
		secondCursor = getTheme().CHANNEL_CURSOR2;
		thirdCursor = getTheme().CHANNEL_CURSOR3;
		super.onActivate();
	}

	@Override
	protected final void resetClick()
	{
		// Each preview is removed from its own graph, and the references are cleared so a new
		// first click starts with no previews.
		if (firstShape != null)
			firstShape.getGraph2().deleteFigure(firstShape);

		if (secondShape != null)
			secondShape.getGraph2().deleteFigure(secondShape);

		secondShape = null;
		firstShape = null;
	}

	@Override
	public final void onPlace(Graph g, Point2D pt)
	{
		state++;

		if (state == 1)
		{
			dragging = true;
			// The first anchor is kept as a data point and converted back to screen space when the
			// edges are computed.
			pendingItem = g.toDataPointFromPoint(pt);

			if (firstShape != null)
			{
				g.deleteFigure(firstShape);
				g.deleteFigure(secondShape);
			}

			// The preview begins with zero length at the click, and onMove stretches its end until
			// the second click.
			firstShape = new TrendLine(g, pt, pt);
			g.insertFigure(firstShape);
			g.requestRepaint(firstShape.getBounds3());
			setCursor(secondCursor);
			return;
		}

		if (state == 2)
		{
			secondPoint = g.toDataPointFromPoint(pt);

			if (firstShape != null)
			{
				firstShape.setEndPoint(pt);
				firstShape.reset();
				// The parallel preview starts as a copy of the first line, and onMove then offsets
				// it toward the pointer.
				secondShape = new TrendLine(g, firstShape.getStartPoint(), firstShape.getEndPoint());
				g.insertFigure(secondShape);
				g.requestRepaint(firstShape.getBounds3());
			}

			setCursor(thirdCursor);
			secondShape.setLocked(false);
			return;
		}

		state = 0;
		resetClick();
		dragging = false;
		g.deleteFigure(firstShape);
		g.deleteFigure(secondShape);
		firstShape = null;
		secondShape = null;
		Point2D p1 = pendingItem.toScreenPoint(g);
		Point2D p2 = secondPoint.toScreenPoint(g);
		// Both edges use this slope from the first two anchors. b1 is the intercept through the
		// first anchor and b2 the intercept through the third click.
		double slope = HttpUtil.getSlope(p1, p2);
		double b1 = p1.getY() - slope * p1.getX();
		double b2 = pt.getY() - slope * pt.getX();
		// Example: if getSlope gives -1 for p1 (0,100) and p2 (40,60) and the third click is
		// (20,40), then b1 is 100, b2 is 60, and the edges run (0,100)-(40,60) and (0,60)-(40,20)
		// across the x span 0 to 40.
		double minx = CommonUtils.min(p1.getX(), p2.getX(), pt.getX());
		double maxx = CommonUtils.max(p1.getX(), p2.getX(), pt.getX());
		Point2D session1 = new Point2D.Double(minx, slope * minx + b1);
		Point2D session2 = new Point2D.Double(maxx, slope * maxx + b1);
		Point2D middle1 = new Point2D.Double(minx, slope * minx + b2);
		Point2D.Double middle2 = new Point2D.Double(maxx, slope * maxx + b2);
		ChannelDrawing channel;

		// The edge with the smaller y at minx goes first. In the example, middle1.y 60 is below
		// session1.y 100, so the middle edge leads. When all x values are equal, the ends of each
		// edge are passed swapped.
		if (middle1.getY() > session1.getY())
		{
			if (session2.getX() > session1.getX())
				channel = new ChannelDrawing(g, session1, session2, middle1, middle2);
			else
				channel = new ChannelDrawing(g, session2, session1, middle2, middle1);
		} else if (session2.getX() > session1.getX())
		{
			channel = new ChannelDrawing(g, middle1, middle2, session1, session2);
		} else
		{
			channel = new ChannelDrawing(g, middle2, middle1, session2, session1);
		}

		g.addFigure(channel);
		g.selectFigure(channel, false);
		secondPoint = null;
		pendingItem = null;
		// The first-click cursor is restored before resetTool, ready for the next channel.
		setCursor(firstCursor);
		resetTool();
	}

	@Override
	public final void onMove(MouseEvent e)
	{
		super.onMove(e);
		Point2D p = e.getPoint();

		if ((state == 1) && (firstShape != null))
		{
			// The old bounds are cloned before the end moves, so the repaint union clears the old
			// line and draws the new one.
			Rectangle2D bounds = (Rectangle2D) firstShape.getBounds3().clone();
			firstShape.setEndPoint(p);
			firstShape.reset();
			Rectangle2D.union(bounds, firstShape.getBounds3(), bounds);
			firstShape.getGraph2().requestRepaint(bounds);
		} else if ((state > 1) && (secondShape != null))
		{
			Graph g = secondShape.getGraph2();
			Rectangle2D bounds = (Rectangle2D) secondShape.getBounds3().clone();
			Rectangle2D.union(bounds, firstShape.getBounds3(), bounds);
			Point2D p1 = pendingItem.toScreenPoint(g);
			Point2D p2 = secondPoint.toScreenPoint(g);
			double slope = HttpUtil.getSlope(p1, p2);
			double b1 = p1.getY() - slope * p1.getX();
			double b2 = p.getY() - slope * p.getX();
			double minx = CommonUtils.min(p1.getX(), p2.getX(), p.getX());
			double maxx = CommonUtils.max(p1.getX(), p2.getX(), p.getX());
			secondShape.setStartPoint(new Point2D.Double(minx, slope * minx + b2));
			secondShape.setEndPoint(new Point2D.Double(maxx, slope * maxx + b2));
			secondShape.reset();
			firstShape.setStartPoint(new Point2D.Double(minx, slope * minx + b1));
			firstShape.setEndPoint(new Point2D.Double(maxx, slope * maxx + b1));
			firstShape.reset();
			Rectangle2D.union(bounds, secondShape.getBounds3(), bounds);
			Rectangle2D.union(bounds, firstShape.getBounds3(), bounds);
			g.requestRepaint(bounds);
		}
	}

	/**
	 * Second anchor as a data point, set on the second click and cleared after the third and on
	 * dispose.
	 */
	private ChartPoint secondPoint = null;
	private java.awt.Cursor secondCursor;
	private java.awt.Cursor thirdCursor;
	/**
	 * firstShape previews the edge through the anchors, and secondShape previews the parallel edge
	 * through the pointer.
	 */
	private TrendLine firstShape;
	private TrendLine secondShape;

}
