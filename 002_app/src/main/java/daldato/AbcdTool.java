/*
 * Collects four clicks (A, B, C, D) on a ChartPanel2 to draw an ABCD figure, using AWT cursors
 * taken from the theme. onHandleMoved stores A, B and C in turn, places each point's marker image
 * and sets the next step's cursor on both the tool and the graph. The fourth click adds an
 * AbcdTalnetia figure, puts the A cursor back on the graph and finishes. getCursorFor gates each
 * step by price and relative position, with hoverCursor (the INVALID cursor) as the fallback.
 * resetClick clears the points, and getCursors lists all five cursors.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import belviren.AbcdTalnetia;

import java.awt.Cursor;
import java.awt.geom.Point2D;

public class AbcdTool extends DrawingTool {
	private ChartPoint pointA, pointB, pointC;
	private Cursor cursorClickC, cursorClickD;

	protected TalnetiaPattern pattern;

	public AbcdTool(ChartPanel2 chart) {
		super(chart);
		initCursors();
		// Set after initCursors; AltAbcdTool replaces it once this constructor returns.
		pattern = TalnetiaPattern.ABCD;
	}

	@Override
	public final void initCursors() {
		// Custom cursors for the 4 click steps
		previousCursor = getTheme().ABCD_CLICKA;
		dragCursor = getTheme().ABCD_CLICKB;
		cursorClickC = getTheme().ABCD_CLICKC;
		cursorClickD = getTheme().ABCD_CLICKD;
		hoverCursor = getTheme().ABCD_INVALID;
		// The tool starts with the A cursor showing.
		setCursor(previousCursor);
	}

	@Override
	protected final void onHandleMoved(Graph graph, Point2D pt, ChartPoint chartPt) {
		if (clickCount == 1) {
			pointA = chartPt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
			setCursor(dragCursor);
			graph.setCursor(dragCursor);
		} else if (clickCount == 2) {
			pointB = chartPt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
			setCursor(cursorClickC);
			graph.setCursor(cursorClickC);
		} else if (clickCount == 3) {
			pointC = chartPt;
			addImageFigure(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
			setCursor(cursorClickD);
			graph.setCursor(cursorClickD);
		} else if (clickCount == 4) {
			addFigure(graph, new AbcdTalnetia(graph, pattern, pointA, pointB, pointC, chartPt));
			// Restores the A cursor on the graph before finish so the next drawing starts from
			// step A.
			graph.setCursor(previousCursor);
			finish();
		}
	}

	@Override
	public final Cursor getCursorFor(ChartPoint chartPt) {
		boolean reversed = isStartBeforeEnd();
		switch (clickCount) {
		case 0:
			return previousCursor;
		case 1:
			// B is valid only when its price is strictly above A's; an equal price gives
			// hoverCursor.
			if (chartPt.getPrice() > pointA.getPrice()) {
				return dragCursor;
			}
			break;
		case 2:
			// C must be at or above B's price, and on the side of B's relative value chosen by
			// reversed, e.g. reversed with B at relative 10 accepts 9 but not 10.
			if (chartPt.getPrice() >= pointB.getPrice() && (reversed && chartPt.getRelative() < pointB.getRelative() || !reversed && chartPt.getRelative() > pointB.getRelative())) {
				return cursorClickC;
			}
			break;
		case 3:
			// A failing D check falls through to default and so also ends at hoverCursor.
			if (chartPt.getPrice() >= pointC.getPrice() && (reversed && chartPt.getRelative() > pointC.getRelative() || !reversed && chartPt.getRelative() < pointC.getRelative())) {
				return cursorClickD;
			}

		default:
			break;
		}
		return hoverCursor;
	}

	@Override
	protected final void resetClick() {
		super.resetClick();
		// Drops all stored points so a new drawing starts from A.
		pointA = pointB = pointC = null;
	}

	@Override
	protected final Cursor[] getCursors() {
		// Order: A, B, C, D and the invalid cursor.
		return new Cursor[] { previousCursor, dragCursor, cursorClickC, cursorClickD, hoverCursor };
	}

	@Override
	public TalnetiaPattern getPattern() {
		return pattern;
	}
}
