/*
 * Legacy chart tool that draws a 5-0 pattern from six clicks: a start point followed by X, A, B, C
 * and the final point. onHandleMoved stores each of the first five points, drops a marker image at
 * it and moves both the tool's and the graph's cursor to the prompt for the next point; the sixth
 * click builds a FiveOPattern from all six and finishes drawing. getCursorFor checks the mouse
 * against the last stored point and returns the invalid cursor when the position breaks that
 * step's price or side rule. resetClick clears every stored point along with the base click state.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;

import com.melsanex.platform.common.Enums.TalnetiaPattern;

import belviren.FiveOPattern;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public final class FiveOTool extends DrawingTool {

	public FiveOTool(ChartPanel2 chartView) {
		super(chartView);
		// Cursors are loaded from the current theme and the idle cursor is applied at once.
		initCursors();
	}

	@Override
	public final void initCursors() {
		previousCursor = getTheme().FIVE_0_CLICK0;
		this.dragCursor = getTheme().FIVE_0_CLICKX;
		this.xCursor = getTheme().FIVE_0_CLICKA;
		this.aCursor = getTheme().FIVE_0_CLICKB;
		this.bCursor = getTheme().FIVE_0_CLICKC;
		this.cCursor = getTheme().FIVE_0_CLICKD;
		hoverCursor = getTheme().FIVE_0_INVALID;
		setCursor(previousCursor);
	}

	@Override
	protected final void onHandleMoved(Graph graph, Point2D p, ChartPoint pt) {
		// clickCount 1 stores the start point, and counts 2 to 5 store X, A, B and C.
		if (clickCount == 1) {
			startPoint = pt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/point0.png"), p);
			setCursor(this.dragCursor);
			graph.setCursor(this.dragCursor);
			return;
		} else if (clickCount == 2) {
			pointX = pt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointx.png"), p);
			setCursor(this.xCursor);
			graph.setCursor(this.xCursor);
			return;
		} else if (clickCount == 3) {
			pointA = pt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), p);
			setCursor(this.aCursor);
			graph.setCursor(this.aCursor);
			return;
		} else if (clickCount == 4) {
			pointB = pt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), p);
			setCursor(this.bCursor);
			graph.setCursor(this.bCursor);
			return;
		} else if (clickCount == 5) {
			pointC = pt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), p);
			setCursor(this.cCursor);
			graph.setCursor(this.cCursor);
			return;
		} else if (clickCount == 6) {
			// The sixth point goes straight into the pattern, with no field or marker image of its
			// own.
			addFigure(graph, new FiveOPattern(graph, startPoint, pointX, pointA, pointB, pointC, pt));
			graph.setCursor(previousCursor);
			finishDrawing();
		}
	}

	@Override
	public final Cursor getCursorFor(ChartPoint ptData) {
		boolean up;
		// up, from isStartBeforeEnd, sets which side of the previous point counts as valid, and
		// the required side alternates from step to step.
		up = isStartBeforeEnd();
		switch (clickCount) {
		case 0:
			return previousCursor;
		case 1:
			// Step 1 only requires a price above the start point's.
			if (ptData.getPrice() > startPoint.getPrice()) {
				return this.dragCursor;
			}
			break;
		case 2:
			// Steps 2 to 5 need a price at least the previous point's and a relative value on the
			// required side of it. Example: at step 2 with up true and X at relative 10, a point
			// at relative 8 with an equal or higher price gets xCursor.
			if (ptData.getPrice() >= pointX.getPrice()) {
				if (up) {
					if (ptData.getRelative() < pointX.getRelative()) {
						return this.xCursor;
					}
				} else if (ptData.getRelative() > pointX.getRelative()) {
					return this.xCursor;
				}
			}
			break;
		case 3:
			if (ptData.getPrice() >= pointA.getPrice()) {
				if (up) {
					if (ptData.getRelative() > pointA.getRelative()) {
						return this.aCursor;
					}
				} else if (ptData.getRelative() < pointA.getRelative()) {
					return this.aCursor;
				}
			}
			break;
		case 4:
			if (ptData.getPrice() >= pointB.getPrice()) {
				if (up) {
					if (ptData.getRelative() < pointB.getRelative()) {
						return this.bCursor;
					}
				} else if (ptData.getRelative() > pointB.getRelative()) {
					return this.bCursor;
				}
			}
			break;
		case 5:
			if (ptData.getPrice() >= pointC.getPrice()) {
				if (up) {
					if (ptData.getRelative() > pointC.getRelative()) {
						return this.cCursor;
					}
				} else if (ptData.getRelative() < pointC.getRelative()) {
					return this.cCursor;
				}
			}
			break;
		}
		// Any failed check, and any click count above 5, falls through to hoverCursor, which
		// initCursors sets to the invalid cursor.
		return hoverCursor;
	}

	@Override
	protected final void resetClick() {
		super.resetClick();
		pointC = null;
		// The chained assignment nulls all five stored points.
		pointB = pointC;
		pointA = pointB;
		pointX = pointA;
		startPoint = pointX;
	}

	@Override
	public final TalnetiaPattern getPattern() {
		return TalnetiaPattern.FIVE_O;
	}

	@Override
	protected final Cursor[] getCursors() {
		Cursor arr[];
		// Eight slots, with the idle cursor first, the step cursors next and the invalid cursor
		// last.
		arr = new Cursor[0x8];
		arr[0x0] = previousCursor;
		arr[0x1] = this.dragCursor;
		arr[0x2] = this.xCursor;
		arr[0x3] = this.aCursor;
		arr[0x4] = this.aCursor;
		arr[0x5] = this.bCursor;
		arr[0x6] = this.cCursor;
		arr[0x7] = hoverCursor;
		return arr;
	}

	private ChartPoint startPoint, pointX, pointA;

	private ChartPoint pointB;

	private ChartPoint pointC;

	private Cursor aCursor;

	private Cursor bCursor;

	private Cursor cCursor;

	private Cursor xCursor;
}
