/*
 * Tracks a drag in dragMode 7 as a full-height range rectangle on every graph of the chart, then
 * on release queues ZoomTask2, which calls doZoom2. doZoom2 reads the price graph's rectangle and
 * turns its left and right pixel edges into bars. It moves each bar to a nearby swing high or low,
 * decides whether the range rises or falls, and passes the result to zoomTo under a wait cursor.
 * Axis events and other drag modes go to the parent. The rest keeps the state of the click-based
 * subclasses: image overlays, start and end points, a pending polyline, the click count and the
 * cursors the tool accepts as its own.
 */
package chart.tools;

import app.api.DrawableArea;
import app.api.InteractiveItem;
import app.chart2.AnchoredImage;
import app.chart2.PolyLine;
import app.data.PriceGraph;
import app.chart.BarDataManager;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import app.bar.Bar;

import com.melsanex.common.CommonUtils;
import com.melsanex.common.Context;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.sdk.common.Enums.BarData;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javafx.scene.Cursor;
import javafx.scene.input.MouseEvent;

/**
 * Base for tools that select a range of bars by dragging across the chart and zoom to it.
 */
public class ZoomDragTool extends BaseChartTool {
	/**
	 * Images added by addImage; resetState removes each one from the chart and replaces the list,
	 * and release sets it to null.
	 */
	private List overlays = new ArrayList();
	/**
	 * Read by isFirstBeforeSecond to give the direction of the first leg; resetState nulls both.
	 */
	protected ChartPoint startPoint, endPoint;
	/**
	 * Any value above 0 makes getHandleSize return 50 instead of 15; resetState sets it back to 0.
	 */
	protected int clickCount = 0;
	protected boolean enabled = false;
	protected com.melsanex.platform.common.Enums.Cursor hoverCursor;
	/**
	 * Last fallback of getToolCursor and one of the cursors isOwnCursor accepts; it starts as
	 * INVALID.
	 */
	protected com.melsanex.platform.common.Enums.Cursor defaultCursor = com.melsanex.platform.common.Enums.Cursor.INVALID;
	protected PolyLine pendingOverlay = null;

	/**
	 * Further cursors, added through addCursors, that isOwnCursor also treats as the tool's own.
	 */
	private List cursors = new ArrayList();

	public ZoomDragTool(CompositeGraphView chart) {
		super(chart);
	}

	@Override
	public void release() {
		super.release();
		startPoint = null;
		endPoint = null;
		hoverCursor = null;
		overlays = null;
	}

	@Override
	protected final boolean isDragEnabled() {
		return false;
	}

	@Override
	public final void onDetach() {
		super.onDetach();
		// Attaching and detaching both discard any selection in progress.
		cancelPending();
	}

	@Override
	public final void onAttach() {
		super.onAttach();
		cancelPending();
	}

	@Override
	public final void cancelPending() {
		// Rectangles are cleared and the chart reloaded only while a selection is active;
		// resetState runs in every case.
		if (active) {
			for (Graph h : chart.getGraphs()) {
				h.clearRangeRectangle();
			}
			active = false;
			dragging = false;
			chart.reload3();
		}
		resetState();
	}

// ******************************************************************************
// CONTROLS
// *******************************************************************************

	@Override
	public final void mouseDragged(MouseEvent e) {
		if (!active) {
			return;
		}

		if (isOnAxis(e) || dragMode != 7) {
			super.mouseDragged(e);
			return;
		}
		Point2D pp = toPoint2D(e);

		// Each drag event first drops overlays, points and any pending polyline, then redraws the
		// rectangles.
		resetState();
		for (Graph h : chart.getGraphs()) {
			if (h == null || h.isDisposed()) {
				continue;
			}
			final Rectangle2D r = h.getRangeRectangle();
			// Only graphs that already hold a range rectangle are stretched; graphs with none are
			// skipped.
			if (r == null) {
				continue;
			}
			final Rectangle2D oldr = (Rectangle2D) r.clone();
			// The rectangle spans from the drag origin's x to the pointer's x at full graph
			// height, and min and abs let the drag go left. Example: origin 200 and pointer 120
			// give x 120 and width 80.
			final Rectangle2D toRepaint = new Rectangle2D.Double(Math.min(pp.getX(), dragOrigin.getX()), 0, Math.abs(pp.getX() - dragOrigin.getX()), h.getHeight2());
			h.setRangeRectangle(toRepaint);
			// Repainting the union of the old and new rectangles erases the part a shrinking drag
			// leaves behind.
			Rectangle2D.union(oldr, toRepaint, oldr);
			h.repaintRegion(oldr);
		}
	}

	@Override
	public final void mouseReleased(final MouseEvent e) {
		if (isOnAxis(e) || dragMode != 7) {
			super.mouseReleased(e);
			return;
		}
		// The zoom runs as a task on the shared task queue instead of inside the release handler.
		Context.getTaskQueue().submit(new ZoomTask2(this, e));
	}

	protected void doZoom2(MouseEvent e) {
		PriceGraph h = chart.getPriceGraph();
		final Rectangle2D r = h.getRangeRectangle();
		if (r == null) {
			return;
		}
		// Only the price graph's rectangle decides the range; its edges are cut to whole pixels.
		final int oldStartX = (int) r.getX();
		final int oldEndX = (int) r.getMaxX();

		for (Graph hh : chart.getGraphs()) {
			hh.clearRangeRectangle();
		}
		chart.reload3();

		/* Find starting price points */
		final BarData barData = chart.getSettings().getBarData();
		final BarType barType = chart.getSettings().getBarType();
		final long startTime = h.toTimeX(oldStartX);
		final long endTime = h.toTimeX(oldEndX);
		final BarDataManager data = chart.getData();
		Bar oldStartP = data.getBarAtTime(startTime);
		Bar oldEndP = data.getBarAtTime(endTime);

		// When the right edge falls on the last bar, both snap passes leave the end bar as it is.
		final boolean drawOmittedVBars = (oldEndP == data.getLastBar2());

		/* Adjust drag boundaries to nearest local high/lows */
		Bar startP = oldStartP, endP = oldEndP;

		{
			// Start snap: of the nearby swing low and swing high, the one closer in pixels to the
			// original left edge wins, and a tie goes to the low. Example: edge at 215 with the
			// low at 210 and the high at 230 gives distances 5 and 15, so the low is used.
			final Bar start = findLocalLow(oldStartP, 5);
			final Bar start2 = findLocalHigh(oldStartP, 5);
			if (start != null || start2 != null) {
				if (start == null) {
					startP = start2;
				} else if (start2 != null) {
					final double p1 = h.toPixelX(start.getTime());
					final double p2 = h.toPixelX(start2.getTime());
					if (Math.abs(p1 - oldStartX) > Math.abs(p2 - oldStartX)) {
						startP = start2;
					} else {
						startP = start;
					}
				} else {
					startP = start;
				}
			}
		}

		// The rectangles were already cleared and the chart reloaded, so an early return here ends
		// the zoom with no view change.
		if (startP == null) {
			CommonUtils.logger.warning("PatternTool::doZoom() startBar is null!");
			return;
		}

		if (drawOmittedVBars == false) {
			final Bar end = findLocalLow(oldEndP, 5);
			final Bar end2 = findLocalHigh(oldEndP, 5);
			if (end != null || end2 != null) {
				if (end == null) {
					endP = end2;
				} else if (end2 != null) {
					final double p1 = h.toPixelX(end.getTime());
					final double p2 = h.toPixelX(end2.getTime());
					if (Math.abs(p1 - oldEndX) > Math.abs(p2 - oldEndX)) {
						endP = end2;
					} else {
						endP = end;
					}
				} else {
					endP = end;
				}
			}
		}

		if (endP == null) {
			CommonUtils.logger.warning("PatternTool::doZoom() endBar is null!");
			return;
		}

		/* Determine increasing vs. decreasing data points */
		boolean ascending;
		// Direction: a start low under the end high means rising, unless the start high is also
		// above the end high, in which case the closes decide. Otherwise a start high above the
		// end low means falling unless the start low is also below the end low. Example: start low
		// 10 and high 12 against end high 20 gives rising.
		if (startP.getLowPrice(barData, barType) < endP.getHighPrice(barData, barType)) {
			if (startP.getHighPrice(barData, barType) > endP.getHighPrice(barData, barType)) {
				ascending = startP.getClosePrice(barData, barType) < endP.getClosePrice(barData, barType);
			} else {
				ascending = true;
			}
		} else if (startP.getHighPrice(barData, barType) > endP.getLowPrice(barData, barType)) {
			if (startP.getLowPrice(barData, barType) < endP.getLowPrice(barData, barType)) {
				ascending = startP.getClosePrice(barData, barType) < endP.getClosePrice(barData, barType);
			} else {
				ascending = false;
			}
		} else {
			ascending = startP.getClosePrice(barData, barType) < endP.getClosePrice(barData, barType);
		}

		/* Snap the ends to the local low/high that matches the direction */
		if (ascending) {
			// Second pass: a rising range starts at a swing low and ends at a swing high, and a
			// falling one the other way round.
			startP = findLocalLow(startP, 5);
		} else {
			startP = findLocalHigh(startP, 5);
		}

		if (drawOmittedVBars == false) {
			if (ascending) {
				endP = findLocalHigh(endP, 5);
			} else {
				endP = findLocalLow(endP, 5);
			}
		}

		// The current cursor is saved first, and the finally block restores it even when zoomTo
		// throws.
		final Cursor current = getToolCursor().get(getCursorKey());
		applyCursor(Cursor.WAIT);
		try {
			zoomTo(e, startP, endP, ascending);
		} finally {
			applyCursor(current);
		}
	}

	/**
	 * Receives the snapped bars and direction; it does nothing here.
	 */
	protected void zoomTo(MouseEvent e, Bar startBar, Bar endBar, boolean ascending) {

	}

	/**
	 * Returns the bar with the highest high within range bars on either side of one, where range
	 * is 40 divided by the bar width, at least 1. Example: width 8 gives range 5, so 11 bars. A
	 * tie keeps the earlier bar, and a null bar list returns one unchanged.
	 */
	private Bar findPeakHigh(Bar one) {
		if (one == null) {
			return null;
		}
		final BarData barData = chart.getSettings().getBarData();
		final BarType barType = chart.getSettings().getBarType();
		List<? extends Bar> data = chart.getData().getBars();
		if (data == null) {
			return one;
		}
		int range = 40 / chart.getBarWidth();
		if (range <= 0) {
			range = 1;
		}

		int index = data.indexOf(one);
		Bar p = one;
		double high = one.getHighPrice(barData, barType);
		// Negative indices are skipped and the loop stops at the end of the list, so the window is
		// clipped at both ends.
		for (int i = index - range; i <= index + range; i++) {
			if (i >= 0) {
				if (i >= data.size()) {
					break;
				}
				Bar pp = data.get(i);
				if (pp.getHighPrice(barData, barType) > high) {
					p = pp;
					high = pp.getHighPrice(barData, barType);
				}
			}
		}
		return p;
	}

	/**
	 * Mirror of findPeakHigh for the lowest low, with the same window and clipping.
	 */
	private Bar findPeakLow(Bar one) {
		if (one == null) {
			return null;
		}
		final BarData barData = chart.getSettings().getBarData();
		final BarType barType = chart.getSettings().getBarType();
		List<? extends Bar> data = chart.getData().getBars();
		if (data == null) {
			return one;
		}
		int range = 40 / chart.getBarWidth();
		if (range <= 0) {
			range = 1;
		}
		int index = data.indexOf(one);
		Bar p = one;
		double low = one.getLowPrice(barData, barType);
		for (int i = index - range; i <= index + range; i++) {
			if (i >= 0) {
				if (i >= data.size()) {
					break;
				}
				Bar pp = data.get(i);
				if (pp.getLowPrice(barData, barType) < low) {
					p = pp;
					low = pp.getLowPrice(barData, barType);
				}
			}
		}
		return p;
	}

	/* Return the local high within a range before and after the start index */
	private Bar findLocalHigh(Bar start, int factor) {
		if (start == null) {
			return null;
		}

		final List<? extends Bar> data = chart.getData().getBars();
		final BarData barData = chart.getSettings().getBarData();
		final BarType barType = chart.getSettings().getBarType();

		int range = 30 / chart.getBarWidth();
		if (range <= 0) {
			range = 1;
		}
		final int index = data.indexOf(start);

		final List highs = new ArrayList();
		for (int i = Math.max(0, index - range); i < index + range && i < data.size() - 5; i++) {
			final Bar p = data.get(i);
			final double high = p.getHighPrice(barData, barType);

			boolean isHigh = true;
			for (int ii = i - 5; ii < i + 5; ii++) {
				if (ii >= data.size() || ii < 0 || ii == i) {
					continue;
				}
				final Bar pp = data.get(ii);
				if (ii > i) {
					if (pp.getHighPrice(barData, barType) >= high) {
						isHigh = false;
					}
				} else {
					if (pp.getHighPrice(barData, barType) > high) {
						isHigh = false;
					}
				}
			}
			if (isHigh) {
				highs.add(p);
			}
		}

		if (highs.isEmpty()) {
			return findPeakHigh(start);
		}
		Bar pp = (Bar) highs.get(0);
		// The comparison is strict, so among equal highs the first one found is kept.
		for (Iterator iter = highs.iterator(); iter.hasNext();) {
			Bar pZ = (Bar) iter.next();
			if (pZ.getHighPrice(barData, barType) > pp.getHighPrice(barData, barType)) {
				pp = pZ;
			}
		}
		return pp;
	}

	/* Return the local low within a range before and after the start index */
	private Bar findLocalLow(Bar start, final int factor) {
		if (start == null) {
			return null;
		}

		final List<? extends Bar> data = chart.getData().getBars();
		final BarData barData = chart.getSettings().getBarData();
		final BarType barType = chart.getSettings().getBarType();

		int range = 30 / chart.getBarWidth();
		if (range <= 0) {
			range = 1;
		}
		final int index = data.indexOf(start);

		/* Find all local lows */
		final List lows = new ArrayList();
		for (int i = Math.max(0, index - range); i < index + range && i < (data.size() - 5); i++) {
			final Bar p = data.get(i);
			final double low = p.getLowPrice(barData, barType);

			boolean isLow = true;
			for (int ii = i - 5; ii < i + 5; ii++) {
				if (ii == i || ii >= data.size() || ii < 0) {
					continue;
				}
				final Bar pp = data.get(ii);
				if (ii > i) {
					if (pp.getLowPrice(barData, barType) <= low) {
						isLow = false;
					}
				} else {
					if (pp.getLowPrice(barData, barType) < low) {
						isLow = false;
					}
				}
			}
			if (isLow) {
				lows.add(p);
			}
		}

		/* If none found, look for a peak */
		if (lows.isEmpty()) {
			return findPeakLow(start);
		}

		/* Else return lowest low */
		Bar pp = (Bar) lows.get(0);
		for (Iterator iter = lows.iterator(); iter.hasNext();) {
			Bar pZ = (Bar) iter.next();
			if (pZ.getLowPrice(barData, barType) < pp.getLowPrice(barData, barType)) {
				pp = pZ;
			}
		}
		return pp;
	}

	protected boolean allowsMultiple() {
		return true;
	}

	/**
	 * Hook giving a cursor for a chart point; it returns null here.
	 */
	protected com.melsanex.platform.common.Enums.Cursor cursorFor(final ChartPoint pt) {
		return null;
	}

	protected void onPointDrawn(final Graph h, final Point2D pp, final ChartPoint pt) {
		return;
	}

	/**
	 * Overlays added here are tracked so that resetState can remove them.
	 */
	protected final void addImage(final Graph h, final Image img, final Point2D pt) {
		final AnchoredImage ai = new AnchoredImage(h, img, pt);
		overlays.add(ai);
		h.addFrontFigure(ai);
		h.repaintRegion(ai.getBounds());
	}

	@Override
	public final int getHandleSize() {
		if (clickCount > 0) {
			return 50;
		}
		return 15;
	}

	/**
	 * Clears the whole selection: the overlay images, both points, pending state through
	 * resetPending, and the pending polyline. That polyline is taken off its graph and the area it
	 * covered is repainted.
	 */
	protected void resetState() {
		clickCount = 0;
		if (!CommonUtils.isEmpty(overlays)) {
			for (Iterator iter = overlays.iterator(); iter.hasNext();) {
				final InteractiveItem o = (InteractiveItem) iter.next();
				removeOverlay(o);
			}
			overlays = new ArrayList();
		}
		startPoint = (null);
		endPoint = (null);
		resetPending();

		if (pendingOverlay != null) {
			final Rectangle2D bounds = (Rectangle2D) pendingOverlay.getBounds().clone();
			final DrawableArea da = pendingOverlay.getGraph2();
			da.removeFigure(pendingOverlay);
			da.requestRepaint(bounds);
			pendingOverlay = null;
		}
		dragging = false;
	}

	/**
	 * Whether the first leg goes up: the second point is priced above the first. Returns true
	 * when either point is missing. Equal prices return false.
	 */
	protected final boolean isFirstBeforeSecond() {
		if (startPoint == null || endPoint == null) {
			return true;
		}
		if (startPoint.getPrice() < endPoint.getPrice()) {
			return true;
		}
		return false;
	}

	/** The direction of the points drawn so far: true while the first leg goes up. */
	@Override
	protected final boolean isUpward() {
		return isFirstBeforeSecond();
	}

	/**
	 * The old bounds are cloned before reset. When there were none, only the new bounds are
	 * repainted; otherwise the union is, so the old shape is erased.
	 */
	protected final void updateRegion(final Graph h) {
		if (pendingOverlay == null) {
			return;
		}
		Rectangle2D repaint = pendingOverlay.getBounds();
		if (repaint != null) {
			repaint = (Rectangle2D) repaint.clone();
		}
		pendingOverlay.reset();

		if (repaint == null) {
			h.repaintRegion(pendingOverlay.getBounds());
			return;
		}
		Rectangle2D.union(repaint, pendingOverlay.getBounds(), repaint);
		h.repaintRegion(repaint);
	}

	/**
	 * The tool's own cursor, the one of its first click: startCursor or originCursor where the tool
	 * sets one, else defaultCursor.
	 */
	@Override
	protected final com.melsanex.platform.common.Enums.Cursor getToolCursor() {
		return startCursor != null ? startCursor : originCursor != null ? originCursor : defaultCursor;
	}

	/**
	 * Appends in order; the same cursor may be added more than once.
	 */
	protected final void addCursors(final com.melsanex.platform.common.Enums.Cursor... c) {
		for (com.melsanex.platform.common.Enums.Cursor cc : c) {
			cursors.add(cc);
		}
	}

	/**
	 * Compares the displayed cursor with the tool cursor, the hover cursor, the default cursor and
	 * every added cursor, each resolved for the same getCursorKey variant.
	 */
	protected final boolean isOwnCursor() {
		final Cursor current = currentCursor();
		final boolean curKey = getCursorKey();
		if (current == getToolCursor().get(curKey)) {
			return true;
		}
		if (hoverCursor != null && current == hoverCursor.get(curKey)) {
			return true;
		}
		if (current == defaultCursor.get(curKey)) {
			return true;
		}
		for (Object element : cursors) {
			if (((com.melsanex.platform.common.Enums.Cursor) element).get(curKey) == current) {
				return true;
			}
		}
		return false;
	}
}
