/*
 * Places a price channel with three clicks on a chart view. The first click anchors a zero-length
 * preview trend line. The second click fixes that line's far end and adds a parallel preview. The
 * third click sets the offset of the parallel edge and replaces both previews with a
 * ChannelDrawing. The inherited state counter moves forward on each onPlace call and picks the
 * step, and mouseMoved reads the same counter to reshape the previews between clicks. The two
 * anchors are kept as chart data points (pendingItem and secondPoint) and are turned back into
 * screen points whenever the edges are computed.
 */
package app.drawing3;

import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.chart2.TrendLine;
import app.drawing.ChannelDrawing;
import chart.tools.PlacementTool;
import com.melsanex.common.CommonUtils;
import com.melsanex.common.HttpUtil;
import com.melsanex.platform.common.Enums.Cursor;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import javafx.scene.input.MouseEvent;

public final class ChannelSdkTool extends PlacementTool {
	public ChannelSdkTool(CompositeGraphView compositeGraphView) {
		super(compositeGraphView);
		startCursor = Cursor.CHANNEL_CURSOR1;
		secondCursor = Cursor.CHANNEL_CURSOR2;
		thirdCursor = Cursor.CHANNEL_CURSOR3;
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
	public final void onReset() {
		// Each preview is deleted from the graph stored on it, and both references are cleared so
		// the next first click starts with no previews.
		if (firstShape != null)
			firstShape.getGraph2().deleteFigure(firstShape);

		if (secondShape != null)
			secondShape.getGraph2().deleteFigure(secondShape);

		secondShape = null;
		firstShape = null;
	}

	@Override
	public final void onPlace(Graph g, Point2D pt) {
		state++;

		if (state == 1) {
			dragging = true;
			// The anchor is kept as a data point and converted back with toScreenPoint each time
			// the edges are computed.
			pendingItem = g.toDataPointFromPoint(pt);

			if (firstShape != null) {
				g.deleteFigure(firstShape);
				g.deleteFigure(secondShape);
			}

			// The preview starts at zero length on the click, and mouseMoved stretches its end
			// until the second click.
			firstShape = new TrendLine(g, pt, pt);
			g.insertFigure(firstShape);
			g.requestRepaint(firstShape.getBounds3());
			setCursor(secondCursor.get(isUpward()));
			return;
		}

		if (state == 2) {
			secondPoint = g.toDataPointFromPoint(pt);

			if (firstShape != null) {
				firstShape.setEndPoint(pt);
				firstShape.reset();
				// The second preview starts as a copy of the first line, and mouseMoved then
				// shifts it parallel to follow the pointer.
				secondShape = new TrendLine(g, firstShape.getStartPoint(), firstShape.getEndPoint());
				g.insertFigure(secondShape);
				g.requestRepaint(firstShape.getBounds3());
			}

			setCursor(thirdCursor.get(isUpward()));
			secondShape.setLocked(false);
			return;
		}

		state = 0;
		// onReset removes both previews before the final channel is added.
		onReset();
		dragging = false;
		Point2D p1 = pendingItem.toScreenPoint(g);
		Point2D p2 = secondPoint.toScreenPoint(g);
		// Both edges share this slope taken from the first two anchors. Each intercept solves y =
		// slope * x + b through its own point: b1 through the first anchor, b2 through the third
		// click.
		double slope = HttpUtil.getSlope(p1, p2);
		double b1 = p1.getY() - slope * p1.getX();
		double b2 = pt.getY() - slope * pt.getX();
		// The edges span from the leftmost to the rightmost of the three clicked x values.
		// Example: if getSlope gives 1 for p1 (10,50) and p2 (30,70) and the third click is
		// (20,90), then b1 is 40 and b2 is 70, so the edges run (10,50)-(30,70) and
		// (10,80)-(30,100).
		double minx = CommonUtils.min(p1.getX(), p2.getX(), pt.getX());
		double maxx = CommonUtils.max(p1.getX(), p2.getX(), pt.getX());
		Point2D session1 = new Point2D.Double(minx, slope * minx + b1);
		Point2D session2 = new Point2D.Double(maxx, slope * maxx + b1);
		Point2D middle1 = new Point2D.Double(minx, slope * minx + b2);
		Point2D.Double middle2 = new Point2D.Double(maxx, slope * maxx + b2);
		ChannelDrawing channel;

		// The edge with the smaller y at minx is passed first. In the example, middle1.y 80
		// exceeds session1.y 50, so the session edge leads. If all three x values are equal,
		// session2.x is not greater than session1.x, and each edge's end points are passed in
		// swapped order.
		if (middle1.getY() > session1.getY()) {
			if (session2.getX() > session1.getX())
				channel = new ChannelDrawing(g, session1, session2, middle1, middle2);
			else
				channel = new ChannelDrawing(g, session2, session1, middle2, middle1);
		} else if (session2.getX() > session1.getX()) {
			channel = new ChannelDrawing(g, middle1, middle2, session1, session2);
		} else {
			channel = new ChannelDrawing(g, middle2, middle1, session2, session1);
		}

		g.addFigure(channel);
		g.selectFigure(channel, false);
		secondPoint = null;
		pendingItem = null;
		// Both anchors are cleared before onActivate so the next placement starts without stale
		// points.
		onActivate();
	}

	@Override
	public final void mouseMoved(javafx.scene.input.MouseEvent e) {
		super.mouseMoved(e);
		Point2D p = toPoint(e);

		// The old bounds are cloned before the end moves, so the repainted union covers both where
		// the line was and where it now is.
		if ((state == 1) && (firstShape != null) && !firstShape.isLocked()) {
			Rectangle2D bounds = (Rectangle2D) firstShape.getBounds3().clone();
			firstShape.setEndPoint(p);
			firstShape.reset();
			Rectangle2D.union(bounds, firstShape.getBounds3(), bounds);
			firstShape.getGraph2().requestRepaint(bounds);
		} else if ((state > 1) && (secondShape != null) && !secondShape.isLocked()) {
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
	 * Data point of the second click; it is null until that click and again after the third.
	 */
	private ChartPoint secondPoint = null;
	/**
	 * Cursors for the second and third clicks; each setCursor call picks a variant through
	 * get(isUpward()).
	 */
	private Cursor secondCursor;
	private Cursor thirdCursor;
	/**
	 * firstShape previews the edge through the two anchors, and secondShape previews the parallel
	 * edge through the pointer.
	 */
	private TrendLine firstShape;
	private TrendLine secondShape;
}
