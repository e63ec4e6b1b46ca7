/*
 * Collects four clicks (A, B, C, D) to draw an ABCD pattern on a CompositeGraphView. Each of the
 * first three clicks stores its point, places that point's marker image and switches to the cursor
 * for the next click, picked for the current theme. The fourth click builds an AbcdTalnetia from
 * all four points and finishes the tool. cursorFor checks a hover point against the points chosen
 * so far and returns defaultCursor when the point would not be a valid next click. The pattern
 * field is read by getPattern and passed to AbcdTalnetia, so subclasses can change it.
 */
package daldato;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import belviren.AbcdTalnetia;

import java.awt.geom.Point2D;

public class AbcdCursorTool extends AbstractTalnetiaTool {
	/**
	 * Holds the third click; A and B live in the inherited startPoint and endPoint.
	 */
	private ChartPoint pointC;
	private Cursor cursorClickC, cursorClickD;

	/**
	 * Starts as ABCD; AltAbcdCursorTool overwrites it in its constructor.
	 */
	protected TalnetiaPattern pattern = TalnetiaPattern.ABCD;

	public AbcdCursorTool(CompositeGraphView chart) {
		super(chart);
		originCursor = Cursor.ABCD_CLICKA;
		hoverCursor = Cursor.ABCD_CLICKB;
		cursorClickC = Cursor.ABCD_CLICKC;
		cursorClickD = Cursor.ABCD_CLICKD;
		// Registers the C and D cursors alongside the inherited origin and hover cursors.
		addCursors(cursorClickC, cursorClickD);
	}

	@Override
	protected final void onPointDrawn(Graph graph, Point2D pt, ChartPoint chartPt) {
		if (clickCount == 1) {
			startPoint = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
			// Each next cursor is picked for the current theme (currentTheme()).
			setCursor(hoverCursor.get(currentTheme()));
		}
		else if (clickCount == 2) {
			endPoint = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
			setCursor(cursorClickC.get(currentTheme()));
		}
		else if (clickCount == 3) {
			pointC = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
			setCursor(cursorClickD.get(currentTheme()));
		}
		else if (clickCount == 4) {
			// D is not stored: the fourth click point goes straight into the pattern.
			finishPattern(graph, new AbcdTalnetia(graph, pattern, startPoint, endPoint, pointC, chartPt));
			finish();
		}
	}

	@Override
	public final Cursor cursorFor(ChartPoint chartPt) {
		boolean reversed = isFirstBeforeSecond();
		switch (clickCount) {
		case 0: return originCursor;
		case 1:
			// B must be strictly later than A, e.g. A at time 100 and a hover at time 100 gives
			// defaultCursor.
			if (chartPt.getTime() > startPoint.getTime()) return hoverCursor;
			break;
		case 2:
			// C and D use the same time and price checks as AbcdTool, and isReversed flips which
			// side is valid.
			if (chartPt.getTime() >= endPoint.getTime() && (reversed && chartPt.getPrice() < endPoint.getPrice() || !reversed && chartPt.getPrice() > endPoint.getPrice()))
				return cursorClickC;
			break;
		case 3:
			// D's price test is the opposite of C's: when reversed, C must be below B but D above
			// C.
			if (chartPt.getTime() >= pointC.getTime() && (reversed && chartPt.getPrice() > pointC.getPrice() || !reversed && chartPt.getPrice() < pointC.getPrice()))
				return cursorClickD;
			break;
		}
		return defaultCursor;
	}

	@Override
	public TalnetiaPattern getPattern() {
		return pattern;
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// Clears every stored point so the next use starts again at click 0.
		startPoint = endPoint = pointC = null;
	}
}
