/*
 * Draws a measuring line on a graph, either by two clicks or by one drag, and snaps its moving end
 * to snap points unless a modifier key is held. The line is a SegmentDrawing whose end location is
 * the anchor, kept in pendingItem as a data point and turned back into pixels on each update, and
 * whose start location is the moving point. Click mode counts clicks in state, and drag mode marks
 * itself with dragMode 6 so that onDrag and onRelease handle the line here and pass every other
 * mode to the parent. attachRuler hands the finished line to its graph with releaseFigure and
 * returns the tool to idle.
 */
package chart.tools;

import app.api.DrawableArea;
import app.drawing.SegmentDrawing;
import app.chart.ChartPanel2;
import app.chart.Graph;

import com.melsanex.common.HttpUtil;
import com.melsanex.common.CommonUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public final class RulerTool extends AnalysisTool {
	public RulerTool(final ChartPanel2 chart) {
		super(chart);
		onActivate();
	}

	@Override
	public final void dispose() {
		super.dispose();
		rulerLine = null;
	}

// *************************************************************************
// CONTROLS
// *************************************************************************

	@Override
	public final void onActivate() {
		// The ruler cursor from the theme is kept in cursor6, which onAttach, placeAt and
		// beginSelect apply again.
		cursor6 = getTheme().RULER_CURSOR;
		applyCursor(cursor6);
	}

	@Override
	public final void onAttach() {
		applyCursor(cursor6);
	}

	@Override
	public final void onReset() {
		super.onReset();
		// An unfinished line is released to its graph and its area repainted before the tool state
		// is cleared.
		if (rulerLine != null) {
			final Graph h = rulerLine.getGraph2();
			h.releaseFigure(rulerLine);
			h.repaintRegion(rulerLine.getBounds());
		}
		rulerLine = null;
		dragOrigin = null;
	}

// *************************************************************************
// DRAWING
// *************************************************************************

	@Override
	public final void placeAt(Graph h, Point2D p, MouseEvent e) {
		applyCursor(cursor6);
		// state counts clicks, but it is forced back to 1 whenever no line exists. With no line,
		// any click starts one; with a line, state goes from 1 to 2 and the else branch finishes
		// it.
		state++;

		if (rulerLine == null) {
			state = 1;
		}

		/* Still drawing but they've switched to another graph, return */
		if (rulerLine != null && getChart(e) != rulerLine.getGraph2()) {
			return;
		}

		if (state == 1) { /* first point */
			dragging = true;
			// The anchor is stored as a data point, so each update turns it back into pixels with
			// toPoint(h).
			pendingItem = h.toDataPointFromPoint(p);
			if (rulerLine != null) {
				h.removeFigure(rulerLine);
			}
			// The line starts with zero length at the click point; onMove stretches it while
			// dragging is true.
			rulerLine = new SegmentDrawing(h, p, p);

			if (e.isAltDown()) {
				rulerLine.setFromCenter(true);
			}
			h.insertFigure(rulerLine);
			h.repaintRegion(rulerLine.getBounds());
		} else {
			// Second click: the anchor becomes the end location and the click point the start
			// location, as in updateRuler, and attachRuler then resets state to 0.
			rulerLine.setEndLocation(pendingItem.toPoint(h));
			rulerLine.setStartLocation(p);
			attachRuler(h);
			finishDrawing();
		}
	}

// *************************************************************************
// SELECTION and EDITING
// *************************************************************************

	@Override
	protected final void beginSelect(final DrawableArea chart, final MouseEvent e) {
		applyCursor(cursor6);

		if (!(chart instanceof Graph)) {
			super.beginSelect(chart, e);
			return;
		}

		Graph h = (Graph) chart;
		Point p = e.getPoint();
		// A current snap point replaces the raw mouse position as the drag origin.
		if (snapPoint != null) {
			p = snapPoint.toPoint();
		}
		/*
		 * If not on an axis or panel edge, handle it ourselves otherwise
		 * let our parent handle it.
		 */
		if (!h.isOnAxis(p) && !h.isOnPanelEdge(p)) {
			// Mode 6 routes the following drag and release events to the ruler code. rulerLine is
			// nulled so that the first onDrag creates a fresh line from dragOrigin.
			dragging = true;
			dragOrigin = p;
			dragMode = 6;
			rulerLine = null;
		} else {
			super.beginSelect(chart, e);
		}
	}

	@Override
	public final void onDrag(final MouseEvent e) {
		if (dragMode != 6) {
			super.onDrag(e);
			return;
		}
		if (!dragging || !(getChart(e) instanceof Graph)) {
			return;
		}
		final Graph h = (Graph) getChart(e);
		Point2D cursorPoint = e.getPoint();
		Point2D newp = e.getPoint();

		// Any modifier turns snapping off and clears a snap that is already shown.
		boolean shouldSnap = true;
		if (hasModifier(e)) {
			clearSnap();
			shouldSnap = false;
		}
		if (shouldSnap) {
			final SnapPoint cp = findSnapPoint(e);
			if (cp != null) {
				newp = cp.toPoint();
			}
		}

		// First point
		if (rulerLine == null) {
			// The first drag event creates the line. As in updateRuler, the end location holds the
			// anchor where the mouse went down and the start location the moving point.
			pendingItem = h.toDataPointFromPoint(dragOrigin);
			rulerLine = new SegmentDrawing(h, newp, dragOrigin);
			if (e.isAltDown()) {
				rulerLine.setFromCenter(true);
			}
			h.insertFigure(rulerLine);
			h.repaintRegion(rulerLine.getBounds());
			return;
		}

		// start is the anchor in pixels; end is the moving point as it was before this event, and
		// it fixes the slope that Ctrl or Meta keeps.
		final Point2D start = pendingItem.toPoint(h);
		final Point2D end = rulerLine.getStartLocation();

		// Shift alone rotates the point around the anchor to the nearest angle in ANGLE_TABLE.
		if (e.isShiftDown() && !e.isControlDown() && !e.isMetaDown()) {
			final double ang = HttpUtil.getAngle(start, newp);
			final double snapAngle = CommonUtils.snapAngle(ang, ANGLE_TABLE);
			newp = HttpUtil.rotatePoint(newp, start, snapAngle - ang);
		} else if ((e.isControlDown() || e.isMetaDown()) && !e.isShiftDown()) {
			// Ctrl or Meta holds the new point on the line through the anchor with the current
			// slope, y = m·x + b. For |m| above 1 it solves x from the cursor's y so that vertical
			// motion drives it; for |m| above 50 the line counts as vertical and x stays at the
			// anchor. Example: anchor (100,100) and m 2 give b -100, so cursor y 300 gives x 200.
			final double m = HttpUtil.getSlope(start, end);
			final double b = start.getY() - (m * start.getX());
			double x = newp.getX();
			double y = (m * x) + b;
			if (!(m > 50) && !(m < -50)) {
				if (m > 1 || m < -1) {
					y = cursorPoint.getY();
					x = (y - b) / m;
				}
			} else {
				y = cursorPoint.getY();
				x = start.getX();
			}
			newp = new Point2D.Double(x, y);
		}
		updateRuler(newp);
	}

// *************************************************************************
// HELPERS
// *************************************************************************

	@Override
	public final void onRelease(final MouseEvent e) {
		// A release in ruler mode completes the drag-drawn line the same way the second click
		// does.
		if (dragMode == 6) {
			attachRuler(getChart(e));
			finishDrawing();
		} else {
			super.onRelease(e);
		}
	}

	@Override
	public final void onMove(final MouseEvent e) {
		super.onMove(e);
		// Moves only update the line while one is being drawn, which is after the first click or
		// during a drag.
		if (!dragging) {
			return;
		}

		/*
		 * Drawing and they've moved onto another graph, return.
		 */
		if (rulerLine != null && getChart(e) != rulerLine.getGraph2()) {
			return;
		}
		Point p = e.getPoint();
		SnapPoint pt = null;

		boolean shouldSnap = true;
		if (hasModifier(e)) {
			clearSnap();
			shouldSnap = false;
		}
		if (shouldSnap) {
			pt = findSnapPoint(e);
			if (pt != null) {
				p = pt.toPoint();
			}
		}
		updateRuler(p);
	}

	/**
	 * The old bounds are cloned before the points change, so that the repainted area is the union
	 * of the old and new lines and the previous position is erased.
	 */
	private void updateRuler(Point2D endPt) {
		if (rulerLine == null) {
			return;
		}

		final Graph h = rulerLine.getGraph2();
		Rectangle2D repaint = (Rectangle2D) rulerLine.getBounds().clone();
		rulerLine.setEndLocation(pendingItem.toPoint(h));
		rulerLine.setStartLocation(endPt);
		rulerLine.reset();
		Rectangle2D.union(repaint, rulerLine.getBounds(), repaint);
		h.repaintRegion(repaint);
	}

	/**
	 * The area is cast to Graph before the release, so callers must pass the graph that holds the
	 * line. Afterwards snap, dragging, anchor and click count are all cleared.
	 */
	private void attachRuler(DrawableArea w) {
		if (rulerLine == null) {
			return;
		}
		((Graph) w).releaseFigure(rulerLine);
		w.requestRepaint(rulerLine.getBounds());
		rulerLine = null;
		clearSnap();
		dragging = false;
		pendingItem = null;
		state = 0;
	}

	/**
	 * The line being drawn; null whenever no ruler is in progress.
	 */
	private SegmentDrawing rulerLine = null;
}
