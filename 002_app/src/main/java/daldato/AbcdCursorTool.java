package daldato;

import app.api.ImageCache;
import app.chart.ChartPoint;
import app.chart.CompositeGraphView;
import app.chart.Graph;
import com.melsanex.platform.common.Enums.Cursor;
import com.melsanex.platform.common.Enums.TalnetiaPattern;
import belviren.AbcdTalnetia;

import java.awt.geom.Point2D;

/**
 * Same four-click ABCD flow as AbcdTool, but the cursors are enums resolved per drawing direction.
 */
public class AbcdCursorTool extends AbstractTalnetiaTool {
	private ChartPoint pointC;
	private Cursor cursorClickC, cursorClickD;

	/**
	 * The initializer runs before the constructor body, so a subclass can replace pattern after
	 * super().
	 */
	protected TalnetiaPattern pattern = TalnetiaPattern.ABCD;

	public AbcdCursorTool(CompositeGraphView chart) {
		super(chart);
		cursorA = Cursor.ABCD_CLICKA;
		cursorB = Cursor.ABCD_CLICKB;
		cursorClickC = Cursor.ABCD_CLICKC;
		cursorClickD = Cursor.ABCD_CLICKD;
		addCursors(new Cursor[] { cursorClickC, cursorClickD });
	}

	@Override
	protected final void onPointDrawn(Graph graph, Point2D pt, ChartPoint chartPt) {
		if (clickStep == 1) {
			pointA = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointa.png"), pt);
			// Each next cursor is picked for the current direction returned by getDirection().
			setCursor(cursorB.get(getDirection()));
		}
		else if (clickStep == 2) {
			pointB = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointb.png"), pt);
			setCursor(cursorClickC.get(getDirection()));
		}
		else if (clickStep == 3) {
			pointC = chartPt;
			addImage(graph, ImageCache.loadBufferedImage("images/function/pointc.png"), pt);
			setCursor(cursorClickD.get(getDirection()));
		}
		else if (clickStep == 4) {
			addShape(graph, new AbcdTalnetia(graph, pattern, pointA, pointB, pointC, chartPt));
			finish();
		}
	}

	@Override
	public final Cursor cursorFor(ChartPoint chartPt) {
		boolean reversed = isReversed();
		switch (clickStep) {
		case 0: return cursorA;
		case 1:
			if (chartPt.getPrice() > pointA.getPrice()) return cursorB;
			break;
		case 2:
			// C and D use the same price and relative-position checks as AbcdTool, and isReversed
			// flips which side is valid.
			if (chartPt.getPrice() >= pointB.getPrice() && (reversed && chartPt.getRelative() < pointB.getRelative() || !reversed && chartPt.getRelative() > pointB.getRelative()))
				return cursorClickC;
			break;
		case 3:
			if (chartPt.getPrice() >= pointC.getPrice() && (reversed && chartPt.getRelative() > pointC.getRelative() || !reversed && chartPt.getRelative() < pointC.getRelative()))
				return cursorClickD;
			break;
		}
		return cursorInvalid;
	}

	@Override
	public TalnetiaPattern getPattern() {
		return pattern;
	}

	@Override
	protected final void resetState() {
		super.resetState();
		// Clears all three anchors after the base reset, so the next drawing starts empty.
		pointA = pointB = pointC = null;
	}
}
