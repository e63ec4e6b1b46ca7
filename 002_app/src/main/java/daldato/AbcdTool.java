package daldato;

import app.api.ImageCache;
import app.chart.ChartPanel2;
import app.chart.ChartPoint;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import belviren.AbcdTalnetia;

import java.awt.Cursor;
import java.awt.geom.Point2D;

/**
 * Four-click ABCD tool. Each click marks a point and switches the cursor to prompt for the next
 * one.
 */
public class AbcdTool extends DrawingTool {
	private ChartPoint pointC;
	private Cursor cursorClickC, cursorClickD;

	protected TalnetiaPattern pattern;

	public AbcdTool(ChartPanel2 chart) {
		super(chart);
		initCursors();
		pattern = TalnetiaPattern.ABCD;
	}

	@Override
	public final void initCursors() {
		// Custom cursors for the 4 click steps
		cursorA = getCursorSet().ABCD_CLICKA;
		cursorB = getCursorSet().ABCD_CLICKB;
		cursorClickC = getCursorSet().ABCD_CLICKC;
		cursorClickD = getCursorSet().ABCD_CLICKD;
		cursorInvalid = getCursorSet().ABCD_INVALID;
		setCursor(cursorA);
	}

	@Override
	protected final void handleClick(Graph graph, Point2D pt, ChartPoint chartPt) {
		if (clickStep == 1) {
			pointA = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
			setCursor(cursorB);
			graph.setCursor(cursorB);
		} else if (clickStep == 2) {
			pointB = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
			setCursor(cursorClickC);
			graph.setCursor(cursorClickC);
		} else if (clickStep == 3) {
			pointC = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
			setCursor(cursorClickD);
			graph.setCursor(cursorClickD);
		} else if (clickStep == 4) {
			// This reads the pattern field, so a subclass that reassigns it in its constructor
			// draws its own pattern.
			addShape(graph, new AbcdTalnetia(graph, pattern, pointA, pointB, pointC, chartPt));
			graph.setCursor(cursorA);
			finish();
		}
	}

	@Override
	public final Cursor cursorFor(ChartPoint chartPt) {
		boolean reversed = isReversed();
		switch (clickStep) {
		case 0:
			return cursorA;
		case 1:
			// Needs pointA from the first click. B must be strictly above A in price.
			if (chartPt.getPrice() > pointA.getPrice()) {
				return cursorB;
			}
			break;
		case 2:
			// C needs a price at least B's and a relative position after B, or before it when
			// reversed.
			if (chartPt.getPrice() >= pointB.getPrice() && (reversed && chartPt.getRelative() < pointB.getRelative() || !reversed && chartPt.getRelative() > pointB.getRelative())) {
				return cursorClickC;
			}
			break;
		case 3:
			// D needs a price at least C's and a relative position before C, or after it when
			// reversed.
			if (chartPt.getPrice() >= pointC.getPrice() && (reversed && chartPt.getRelative() > pointC.getRelative() || !reversed && chartPt.getRelative() < pointC.getRelative())) {
				return cursorClickD;
			}

		default:
			break;
		}
		return cursorInvalid;
	}

	@Override
	protected final void reset() {
		super.reset();
		pointA = pointB = pointC = null;
	}

	@Override
	protected final Cursor[] getCursors() {
		return new Cursor[] { cursorA, cursorB, cursorClickC, cursorClickD, cursorInvalid };
	}

	@Override
	public TalnetiaPattern getPattern() {
		return pattern;
	}
}
